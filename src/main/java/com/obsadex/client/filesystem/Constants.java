package com.obsadex.client.filesystem;

/**
 * <p>
 * This class holds all constants, which could be used within the Obsadex File
 * System.
 */
public final class Constants
{
    /**
     * The general buffer size.
     */
    public final static int BUFFER_SIZE = 0x10000;

    /**
     * The maximal size of a header.
     */
    public final static int MAX_HEADER_SIZE = 0x400;

    /**
     * The byte size to calculate position of an item.
     */
    public final static int HEADER_ITEM_SIZE = 2;

    /**
     * The maximal error counts, which are ignorable during the partial file
     * comparsion.
     */
    public final static int PARTIAL_COMPARE_MAX_ERRORS = 20;

    /**
     * The buffer size, which is used for file checksum calculus.
     */
    public final static int FILE_CHECKSUM_CALCULATOR_BUFFER_SIZE = 0x8000;

    /**
     * The buffer size, which is used for a partial compare.
     */
    public final static int PARTIAL_COMPARE_BUFFER_SIZE = 0x100000;

    /**
     * The highest comparsion treshold.
     */
    public final static int HIGHEST_COMPARSION_TRESHOLD = 95;

    /**
     * The high comparsion treshold.
     */
    public final static int HIGH_COMPARSION_TRESHOLD = 75;

    /**
     * The normal comparsion treshold.
     */
    public final static int NORMAL_COMPARSION_TRESHOLD = 50;

    /**
     * The low comparsion treshold.
     */
    public final static int LOW_COMPARSION_TRESHOLD = 25;

    /**
     * The lowest comparsion treshold.
     */
    public final static int LOWEST_COMPARSION_TRESHOLD = 5;

    /**
     * The low comparsion accuracy.
     */
    public final static int LOW_COMPARSION_ACCURACY = 2;

    /**
     * The normal comparsion accuracy.
     */
    public final static int NORMAL_COMPARSION_ACCURACY = 20;

    /**
     * The high comparsion accuracy.
     */
    public final static int HIGH_COMPARSION_ACCURACY = 10000;
}

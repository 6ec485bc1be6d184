/*
 * Chooses a chunk size from a total size and derives the chunk count and the last chunk's length.
 * Totals from 1 GiB use 20 MiB chunks, from 100 MiB use 5 MiB, and from 2 MiB use 2 MiB. Anything
 * smaller becomes one chunk of its own length. A negative total stands for an unknown size and
 * gets a fallback chunk size and a count of -1.
 */
package com.obsadex.client.net.storage;

/**
 * Class used to compute partial content size.
 */
public final class PartialContentUtil
{
    /**
     * Inclusive lower bounds of the three size tiers; the PART_SIZE constants below give the chunk
     * size for each tier.
     */
    private final static int SMALL_MIN_SIZE = 2 * 1024 * 1024;

    private final static int MEDIUM_MIN_SIZE = 100 * 1024 * 1024;

    private final static int LARGE_MIN_SIZE = 1024 * 1024 * 1024;

    public final static int SMALL_PART_SIZE = 2 * 1024 * 1024;

    public final static int MEDIUM_PART_SIZE = 5 * 1024 * 1024;

    public final static int LARGE_PART_SIZE = 20 * 1024 * 1024;

    /**
     * With noLimit the tiers are skipped and the result is the smaller of totalSize and
     * maxPartSize, e.g. 300 MiB with a 64 MiB max gives 64 MiB. The int cast fits because
     * totalSize is then below an int. Without noLimit the tiered overload decides.
     */
    public static int getPartSize(final long totalSize, final int maxPartSize, final boolean noLimit)
    {
        // An unknown total falls back to maxPartSize, or to 5 MiB when maxPartSize is negative
        // too.
        if (totalSize < 0)
        {
            return (maxPartSize < 0) ? PartialContentUtil.MEDIUM_PART_SIZE : maxPartSize;
        }
        else
        {
            return noLimit ? ((totalSize < maxPartSize) ? (int) totalSize : maxPartSize)
                    : getPartSize(totalSize, maxPartSize);
        }
    }

    /**
     * Takes the tier's chunk size and caps it at maxPartSize. For 300 MiB with a 4 MiB max, the
     * 100 MiB tier applies, 5 MiB is not below 4 MiB, so 4 MiB is returned.
     */
    public static int getPartSize(final long totalSize, final int maxPartSize)
    {
        if (totalSize < 0)
        {
            return (maxPartSize < 0) ? PartialContentUtil.MEDIUM_PART_SIZE : maxPartSize;
        }
        else
        {
            if (totalSize >= LARGE_MIN_SIZE)
            {
                return (PartialContentUtil.LARGE_PART_SIZE < maxPartSize) ? PartialContentUtil.LARGE_PART_SIZE
                        : maxPartSize;
            }
            else if ((totalSize >= MEDIUM_MIN_SIZE))
            {
                return (PartialContentUtil.MEDIUM_PART_SIZE < maxPartSize) ? PartialContentUtil.MEDIUM_PART_SIZE
                        : maxPartSize;
            }
            else if (totalSize >= SMALL_MIN_SIZE)
            {
                return (PartialContentUtil.SMALL_PART_SIZE < maxPartSize) ? PartialContentUtil.SMALL_PART_SIZE
                        : maxPartSize;
            }
            else
            {
                // Below 2 MiB the content is one chunk, so the int cast of totalSize cannot
                // overflow.
                return (totalSize < maxPartSize) ? (int) totalSize : maxPartSize;
            }
        }
    }

    /**
     * Same tiers with no cap, so the result depends on totalSize alone: 50 MiB gives 2 MiB and 0
     * gives 0.
     */
    public static int getPartSize(final long totalSize)
    {
        if (totalSize < 0)
        {
            return PartialContentUtil.MEDIUM_PART_SIZE;
        }
        else
        {
            if (totalSize >= LARGE_MIN_SIZE)
            {
                return PartialContentUtil.LARGE_PART_SIZE;
            }
            else if ((totalSize >= MEDIUM_MIN_SIZE))
            {
                return PartialContentUtil.MEDIUM_PART_SIZE;
            }
            else if (totalSize >= SMALL_MIN_SIZE)
            {
                return PartialContentUtil.SMALL_PART_SIZE;
            }
            else
            {
                return (int) totalSize;
            }
        }
    }

    /**
     * Length of the final chunk. For 7 MiB in 2 MiB chunks, getPartsCount gives 4 and the
     * remainder is nonzero, so the result is 7 - 3 x 2 = 1 MiB. An exact multiple such as 8 MiB
     * returns the full 2 MiB.
     */
    public static int getLastPartSize(final long totalSize, final int partSize)
    {
        if (totalSize < 0)
        {
            return (partSize < 0) ? PartialContentUtil.MEDIUM_PART_SIZE : partSize;
        }
        else if (totalSize == partSize)
        {
            // A total equal to one chunk returns before any division by partSize. This includes 0
            // with the chunk size of 0 that getPartSize(0) yields.
            return partSize;
        }
        else
        {
            final int _partsCount = PartialContentUtil.getPartsCount(totalSize, partSize);
            return ((totalSize % partSize) == 0) ? partSize : (int) (totalSize - (long) (_partsCount - 1) * partSize);
        }
    }

    public static int getLastPartSize(final long totalSize)
    {
        return PartialContentUtil.getLastPartSize(totalSize, PartialContentUtil.getPartSize(totalSize));
    }

    public static int getPartsCount(final long totalSize, final int partSize)
    {
        if (totalSize < 0)
        {
            // -1 marks an unknown count for a negative total.
            return -1;
        }
        else if (totalSize == partSize)
        {
            // Equal sizes give one chunk; this also turns 0 over a chunk size of 0 into 1 instead
            // of dividing by zero.
            return 1;
        }
        else
        {
            // Ceiling division: 7 MiB over 2 MiB gives 3 whole chunks plus a remainder, hence 4.
            int _result = (int) (totalSize / partSize);
            if ((totalSize % partSize) > 0)
            {
                _result++;
            }
            return _result;
        }
    }

    public static int getPartsCount(final long totalSize)
    {
        return PartialContentUtil.getPartsCount(totalSize, getPartSize(totalSize));
    }

    /**
     * True from 2 MiB upward, the same bound where tiered chunking replaces a single chunk sized
     * to the content.
     */
    public static boolean isPartialClassified(final long totalSize)
    {
        return (totalSize >= SMALL_MIN_SIZE);
    }
}

package com.obsadex.common.storage;

/**
 * The "DataBlockURL" object of a shared regular restore info reply. No member is read, so its
 * keys are skipped.
 */
public final class RegularDataBlockURL {

}

package com.obsadex.common.storage;

/**
 * An item of the "DataBlockURLs" array of a shared partial restore info reply. No member is read,
 * so its keys are skipped.
 */
public final class PartialDataBlockURL {

}

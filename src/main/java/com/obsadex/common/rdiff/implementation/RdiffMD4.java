package com.obsadex.common.rdiff.implementation;

import org.spongycastle.crypto.digests.MD4Digest;

/**
 * MD4 strong sum, the one of librsync's MD4 signatures (magic 0x72730136).
 */
public final class RdiffMD4 extends MD4Digest implements IRdiffStrongSum
{
}

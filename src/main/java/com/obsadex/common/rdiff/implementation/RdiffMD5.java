package com.obsadex.common.rdiff.implementation;

import org.spongycastle.crypto.digests.MD5Digest;

/**
 * MD5 strong sum, used by MD5 signatures (magic 0x72730536).
 */
public final class RdiffMD5 extends MD5Digest implements IRdiffStrongSum
{
}

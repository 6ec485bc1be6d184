package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.io.IProcessible;
import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.referencedatatypes.R_long;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Public face of the librsync port. Every function returns a result code of
 * {@link com.obsadex.common.rdiff.CRdiffCommandResult}.
 */
public final class Librsync
{
   public static final int DELTA_MAGIC = 0x72730236;
   public static final int MD4_SIG_MAGIC = Sumset.MD4_SIG_MAGIC;
   public static final int MD5_SIG_MAGIC = Sumset.MD5_SIG_MAGIC;

   private Librsync()
   {
   }

   /**
    * Writes the signature of oldStream to sigStream.
    * 
    * @throws IllegalArgumentException
    *            for a bad block length, strong sum length or magic
    */
   public static int sigFile(final InputStream oldStream, final OutputStream sigStream, final int blockLen, final int strongSumLen, final int sigMagic,
      final IProcessible process)
   {
      return Whole.sigFile(oldStream, sigStream, blockLen, strongSumLen, sigMagic, process);
   }

   /**
    * Loads a signature. The signature is set into the reference even when loading fails; the
    * caller frees it.
    */
   public static int loadSigFile(final InputStream sigStream, final long sigStreamSize, final R_Object<Sumset.Signature> signature, final IProcessible process)
   {
      return Whole.loadSigFile(sigStream, sigStreamSize, signature, process);
   }

   /**
    * Indexes a loaded signature for searchForBlock and deltaFile.
    */
   public static int buildHashTable(final Sumset.Signature signature)
   {
      return Search.buildHashTable(signature);
   }

   /**
    * @return 1 when the block matches one of the signature, whose basis position is then set
    *         into matchWhere; 0 otherwise
    */
   public static int searchForBlock(final int weakSum, final byte[] buf, final int off, final int len, final Sumset.Signature signature, final R_long matchWhere)
   {
      return Search.searchForBlock(weakSum, buf, off, len, signature, matchWhere);
   }

   public static int deltaFile(final Sumset.Signature signature, final InputStream newStream, final OutputStream deltaStream, final IProcessible process)
   {
      return Whole.deltaFile(signature, newStream, deltaStream, process);
   }

   public static int patchFile(final RAFileInputStream basisStream, final InputStream deltaStream, final OutputStream newStream, final IProcessible process)
   {
      return Whole.patchFile(basisStream, deltaStream, newStream, process);
   }
}

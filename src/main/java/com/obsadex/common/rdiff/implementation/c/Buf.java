package com.obsadex.common.rdiff.implementation.c;

import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.rdiff.CRdiffCommandResult;
import com.obsadex.common.referencedatatypes.R_int;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A file buffer: moves data between a stream and a job's buffers.
 */
final class Buf
{
   private final InputStream in;
   private final OutputStream out;
   private byte[] buf;

   Buf(final InputStream in, final int bufLen)
   {
      this.in = in;
      this.out = null;
      this.buf = new byte[bufLen];
   }

   Buf(final OutputStream out, final int bufLen)
   {
      this.in = null;
      this.out = out;
      this.buf = new byte[bufLen];
   }

   /**
    * Refills the input window once the job has used all of it.
    */
   int infilebufFill(final Buffers stream)
   {
      if (stream.eofIn != 0 || stream.availIn != 0)
         return CRdiffCommandResult.DONE;

      try
      {
         int len;
         do
         {
            len = in.read(buf, 0, buf.length);
         }
         while (len == 0);

         if (len < 0)
         {
            if (Log.ENABLED)
               Log.trace("seen end of file on input");
            stream.eofIn = 1;
            return CRdiffCommandResult.DONE;
         }

         stream.nextIn = buf;
         stream.nextInOff = 0;
         stream.availIn = len;
         return CRdiffCommandResult.DONE;
      }
      catch (final IOException e)
      {
         Log.error("error filling buf from file: " + e);
         return CRdiffCommandResult.IO_ERROR;
      }
   }

   /**
    * The first call hands out the output window; later calls write what the job put in it.
    */
   int outfilebufDrain(final Buffers stream)
   {
      if (stream.nextOut == null)
      {
         stream.nextOut = buf;
         stream.nextOutOff = 0;
         stream.availOut = buf.length;
         return CRdiffCommandResult.DONE;
      }

      final int present = stream.nextOutOff;
      if (present > 0)
      {
         try
         {
            out.write(buf, 0, present);
         }
         catch (final IOException e)
         {
            Log.error("error draining buf to file: " + e);
            return CRdiffCommandResult.IO_ERROR;
         }

         stream.nextOutOff = 0;
         stream.availOut = buf.length;
      }

      return CRdiffCommandResult.DONE;
   }

   void free()
   {
      buf = null;
   }

   /**
    * Reads up to len bytes of the basis at pos into buf, and sets len to the number read.
    * 
    * @return DONE, INPUT_ENDED when pos is at or past the end of the basis, or IO_ERROR
    */
   static int fileCopy(final RAFileInputStream f, final long pos, final R_int len, final byte[] buf, final int bufOff)
   {
      try
      {
         f.setPosition(pos);
         final int got = f.read(buf, bufOff, len.get());
         if (got < 1)
         {
            Log.error("unexpected end of basis file at " + pos);
            return CRdiffCommandResult.INPUT_ENDED;
         }

         len.set(got);
         return CRdiffCommandResult.DONE;
      }
      catch (final IOException e)
      {
         Log.error("basis read error: " + e);
         return CRdiffCommandResult.IO_ERROR;
      }
   }
}

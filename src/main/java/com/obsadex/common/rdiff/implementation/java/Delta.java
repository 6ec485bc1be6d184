package com.obsadex.common.rdiff.implementation.java;

import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.BufferedOutputStream;
import com.obsadex.common.io.IProcessible;
import com.obsadex.common.io.PathOutputStream;
import com.obsadex.common.rdiff.implementation.IRdiffStrongSum;
import com.obsadex.common.rdiff.implementation.RdiffAdler32;
import com.obsadex.common.rdiff.implementation.RdiffMD4;
import com.obsadex.common.rdiff.implementation.RdiffMD5;
import com.obsadex.common.rdiff.implementation.RdiffUtil;
import com.obsadex.common.rdiff.implementation.c.Sumset;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Java implementation of rdiff DELTA algorithm
 *
 */
public class Delta
{
	/**
	 * Written as the first 4 bytes of every delta; Patch and PatchMMap refuse a delta that does
	 * not start with it.
	 */
	public static final int RDIFF_DELTA_MAGIC = 0x72730236;
	
	public static final byte RS_OP_END = 0;

	public static final byte RS_OP_LITERAL_N1 = 0x41;
	public static final byte RS_OP_LITERAL_N2 = 0x42;
	public static final byte RS_OP_LITERAL_N4 = 0x43;
	public static final byte RS_OP_LITERAL_N8 = 0x44;

	/**
	 * COPY opcode = 0x45 + 4*(position width index) + (length width index), with index 0..3 for 1,
	 * 2, 4 or 8 bytes. A 2-byte position with a 4-byte length gives 0x49+2=0x4b, and Patch
	 * recovers 1 and 2 from (0x4b-0x45)>>2 and &3.
	 */
	public static final byte RS_OP_COPY_N1_N1 = 0x45;
	public static final byte RS_OP_COPY_N2_N1 = 0x49;
	public static final byte RS_OP_COPY_N4_N1 = 0x4d;
	public static final byte RS_OP_COPY_N8_N1 = 0x51;
	public static final byte RS_OP_COPY_N8_N8 = 0x54;
	
	private static final int DEFAULT_OUT_BUFFER_LEN = 16000;
	/**
	 * Upper bound for outBufLen, checked before anything is written.
	 */
	private static final int MAX_OUT_BUFFER_LEN = 4 * 1024 * 1024;
	
	
	private static void emitHeader( OutputStream out ) throws IOException
	{
		RdiffUtil.writeInt( RDIFF_DELTA_MAGIC, out );
	}
	
	private static void emitEndCommand( OutputStream out ) throws IOException
	{
		out.write( RS_OP_END );
	}
	
	private static void emitCopyingCommand( OutputStream out, long pos, long len, byte[] bufL, int offL ) throws IOException
	{
        // Only widths of 1, 2, 4 and 8 map to an opcode.
        int posBytes = RdiffUtil.miniumBytesForLong( pos );
        int lenBytes = RdiffUtil.miniumBytesForLong( len );
        byte cmd = RS_OP_COPY_N1_N1;
        if( posBytes == 1 )
        {
        	// 1-byte position keeps the N1 command
        }
        else if( posBytes == 2 )
        {
        	cmd = RS_OP_COPY_N2_N1;
        }
        else if( posBytes == 4 )
        {
        	cmd = RS_OP_COPY_N4_N1;
        }
        else if( posBytes == 8 )
        {
        	cmd = RS_OP_COPY_N8_N1;
        }
        else
        {
        	 assert(false);
        }
        if( lenBytes == 1 )
        {
        	// 1-byte length keeps the N1 command
        }
        else if( lenBytes == 2 )
        {
           cmd += 1;
        }
        else if( lenBytes == 4 )
        {
           cmd += 2;
        }
        else if( lenBytes == 8 )
        {
           cmd += 3;
        }
        out.write( cmd );
        // buf8 is reused for both fields, so the position must be written out before putLong
        // overwrites it with the length.
        RdiffUtil.putLong( pos, bufL, offL ); 
        // Sends only the trailing posBytes bytes of the 8-byte encoding; the reader right-aligns
        // them and zero-fills the leading bytes.
        out.write( bufL, offL + 8 - posBytes, posBytes );
        RdiffUtil.putLong( len, bufL, offL ); 
        out.write( bufL, offL + 8 - lenBytes, lenBytes );
	}
	
	private static void emitLiteralCommand( OutputStream out, byte[] buf, int off, int len, byte[] bufI, int offI ) throws IOException
	{
	      int lenBytes = RdiffUtil.miniumBytesForLong( len );
	      byte cmd = RS_OP_LITERAL_N1;
	      if( lenBytes == 1 )
	      {
	    	  // 1-byte length keeps the N1 command
	      }
	      else if( lenBytes == 2 )
	      {
	    	  cmd = RS_OP_LITERAL_N2;
	      }
	      else if( lenBytes == 4 )
	      {
	    	  cmd = RS_OP_LITERAL_N4;
	      }
	      else if( lenBytes == 8 )
	      {
	    	  cmd = RS_OP_LITERAL_N8;
	      }
	      else
	      {
     	     assert(false);
	      }
	      out.write( cmd );
	      // The length is encoded in 4 bytes, and only its trailing lenBytes bytes are written.
	      RdiffUtil.putInt( len, bufI, offI );
	      out.write( bufI, offI + 4 - lenBytes, lenBytes );
	      out.write( buf, off, len );
	 }
	
	
	public static void generateDelta( File inSigFile, File inNewFile, File outDeltaFile, IProcessible process ) throws IOException, IllegalArgumentException
	{
		generateDelta( inSigFile, inNewFile, outDeltaFile, DEFAULT_OUT_BUFFER_LEN, process );
	}

	public static void generateDelta( File inSigFile, File inNewFile, File outDeltaFile, int outBufLen, IProcessible process ) throws IOException, IllegalArgumentException
	{
	    InputStream in=null;
		OutputStream out=null;
		try
		{
			in = new BufferedInputStream( new FileInputStream( inNewFile ) );
			// Output is closed before input, so a failure while closing the input does not stop
			// the delta from being flushed.
			out = new BufferedOutputStream( new PathOutputStream( outDeltaFile ) );
			generateDelta( inSigFile, in, out, outBufLen, process );
		}
		finally
		{
			try
			{
				if( out != null )
				 out.close();
			}
			finally
			{
				if( in != null )
				 in.close();
			}
		}
	}

	/**
	 * Generate Delta file
	 * @param inSigFile Signature file of the basis file
	 * @param inNewStream Input stream containing new file data
	 * @param outDeltaStream Output stream to write Delta data to
	 * @param process Process Monitor object (null if not interested in using it)
	 * @throws IOException
	 */
	public static void generateDelta( File inSigFile, InputStream inNewStream, OutputStream outDeltaStream, IProcessible process ) throws IOException, IllegalArgumentException
	{
		generateDelta( inSigFile, inNewStream, outDeltaStream, DEFAULT_OUT_BUFFER_LEN, process );
	}
	
	
	/**
	 * Generate Delta file
	 * @param inSigFile Signature file of the basis file
	 * @param inNewStream Input stream containing new file data
	 * @param outDeltaStream Output stream to write Delta data to
	 * @param outBufLen Buffer length for copying out / writing out data stream
	 * @param process Process Monitor object (null if not interested in using it)
	 * @throws IOException
	 */
	public static void generateDelta( File inSigFile, InputStream inNewStream, OutputStream outDeltaStream, int outBufLen, IProcessible process ) throws IOException, IllegalArgumentException
	{
		// Rejected before the signature is loaded or any header is written.
		if( outBufLen <= 0 || outBufLen > MAX_OUT_BUFFER_LEN )
		{
			throw new IllegalArgumentException( "Invalid out buffer length" );
		}
		Signature signature = null;
		try
		{
		    signature = new Signature( 0 );
		    if( !signature.loadFromFile( inSigFile ) )
		    {
		    	throw new IOException( "Failed to load signature File" );
		    }
		    final int blockSize = signature.getBlockSize();
		    int n;
		    long pos;
		    
		    // emit delta header
            emitHeader( outDeltaStream );
		    
		    // Unmatched bytes build up from buf[0] for up to outBufLen bytes before they are
		    // flushed, and the block window after them needs up to blockSize more.
		    byte[] buf = new byte[outBufLen+blockSize];
		    
		    long matchPos = 0;  // last matched position in basis 
		    long matchLen = 0;  // len of the common block
		    int missLen = 0;    // missed bytes length
		                
		    RdiffAdler32 adler32 = new RdiffAdler32();
		    // The strong sum must use the signature's algorithm, or no strong sum would ever
		    // compare equal.
		    IRdiffStrongSum strongSum = signature.getStrongSumAlgorithm() == Signature.StrongSumAlgorithm.STRONG_SUM_ALGORITHM_MD4 ? new RdiffMD4() :  new RdiffMD5();

		    // scratch 8 bytes
		    byte buf8[] = new byte[8];

		    // While sliding, curBufPos equals missLen, so buf[0..missLen) is pending literal data
		    // and the window starts right after it.
		    int curBufPos = 0;    // start of the current block window in buf
		    int unusedBytes = 0;  // data from curBufPos to (curBufPos+unusedBytes-1) has be loaded and calculate checksum
		    boolean shouldLoadBlock = true;
		    
		    n = 0; // bytes in the current block
		    while( process == null || process.shouldProcess() )
		    {
		       if( shouldLoadBlock )
		       {	       
		           // The last block may be shorter than blockSize; a read of 0 or less ends the
		           // loop.
		           n = RdiffUtil.tryReadFully( inNewStream, buf, curBufPos, blockSize );
		           if( n <= 0 )
		           {
		        	   break;
		           }
		           unusedBytes += n;
		           // The sum is recomputed from scratch only for a newly loaded block; sliding
		           // uses rotate instead.
		           adler32.reset();
		           adler32.update( buf, curBufPos, n );
		       }
		       // A non-negative result is taken as the basis position of a block that matches the
		       // window.
		       pos = signature.searchForBlock( strongSum, adler32.getValue(), buf, curBufPos, n );
		       if( pos >= 0 ) 
		       {
		           // match has been found
		           shouldLoadBlock = true;
		           // A match that starts where the current run ends extends that run, so adjacent
		           // blocks become one COPY. For example, a run at 0 of length 4096 followed by a
		           // match at 4096 becomes length 8192.
		           if( matchLen > 0 && pos == matchPos + matchLen )
	              {
	            	  // consecutive blocks, just increase the match len
	                  matchLen += n;
	              } 
	              else
	              {
	                 if( matchLen > 0 )
	                 {
	                	 // Flush match data to output
	                    emitCopyingCommand( outDeltaStream, matchPos, matchLen, buf8, 0 );
	                 }
	                 else if( missLen > 0 )
	                 {
	                	// Flush missed data to output
	                    emitLiteralCommand( outDeltaStream, buf, 0, missLen, buf8, 0 );
	                    missLen = 0;
	                 }
	                 matchPos = pos;
	                 matchLen = n;
	              }
		 
		           // The window has been consumed, so the next block loads at the start of buf.
		           curBufPos = 0;
		           unusedBytes = 0;
		           shouldLoadBlock = true;
		       } // there is a matched block in basis
		       else
		       {
		          // match not found, so move one byte forward
		          if( RdiffUtil.tryReadFully( inNewStream, buf, curBufPos + unusedBytes, 1 ) != 1 )
		          {
		        	  // reached the last byte
		              break;
		          }
		          // rotate adler32 for this byte
		          adler32.rotate( buf[curBufPos], buf[curBufPos+unusedBytes] );
		          ++missLen;
		          ++curBufPos;
		          shouldLoadBlock = false;
		          
		          // A pending COPY is written before the missed byte that follows it, which keeps
		          // the output in stream order.
		          if( matchLen > 0 )
		          {
		        	  //Flush match data to output
		              // we reached end of matching blocks, so write out matching copying command 
		              emitCopyingCommand( outDeltaStream, matchPos, matchLen, buf8, 0 );
		              matchLen = 0;
		              matchPos = 0;
		          }
		          if( missLen >= outBufLen )
		          {
		        	  // Flush missed data to output
		              // left shift missed data by missLen, so it can have a full blockSize space from buf[curBufPos] to the end of buf
		              emitLiteralCommand( outDeltaStream, buf, 0, missLen, buf8, 0 );
		              // Moves the window down by missLen so that it starts again at buf[0].
		              for( int i=0; i< unusedBytes; ++i )
		              {
		                 buf[i] = buf[i+missLen];
		              }
		              curBufPos = 0;
		              missLen = 0;
		          }
		       } // no matched block in basis
		    } // loop until all new data is read
		    
		    // check to see whether there are unemitted data 
		    if( matchLen > 0 )
		    {
		       // Flush match data to output
		       emitCopyingCommand( outDeltaStream, matchPos, matchLen, buf8, 0 );
		    }
		    // Trailing literal: the missed bytes and the unmatched window, which are contiguous
		    // from buf[0].
		    if( missLen + unusedBytes > 0 )
		    {
		       emitLiteralCommand( outDeltaStream, buf, 0, missLen + unusedBytes, buf8, 0 );
		    }
		    
		    //  end of file, emit a enddeltaop;
		    emitEndCommand( outDeltaStream );
		}
		finally
		{
			if( signature != null )
			{
				// The unloaded native signature is freed here whether or not generation succeeded.
				Object sigObj = signature.unload();
				if( sigObj != null )
				{
					// Any failure while freeing is swallowed, so it cannot replace an exception
					// already thrown from the try block.
					try
					{
					 ((Sumset.Signature)sigObj).free();
					}
					catch( Throwable t )
					{}
				}
			}
		}
	}
}

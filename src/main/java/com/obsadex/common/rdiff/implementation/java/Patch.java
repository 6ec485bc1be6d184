/*
 * Rebuilds a new file from a basis file and an rdiff delta. After checking the delta's magic
 * number, it reads one command byte at a time until the END byte. A COPY command copies a range of
 * the basis, and a LITERAL command passes bytes from the delta straight through. The width of each
 * command's fields comes from the command's offset from the first code of its group, so these
 * codes must match the ones Delta writes. Malformed or truncated input raises
 * IllegalArgumentException, and the finally block closes each stream that was opened.
 */
package com.obsadex.common.rdiff.implementation.java;

import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.BufferedOutputStream;
import com.obsadex.common.io.PathOutputStream;
import com.obsadex.common.io.RAFileInputStream;
import com.obsadex.common.rdiff.implementation.RdiffUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class Patch
{
	public static void applyPatch( File inBasisFile, File inDeltaFile, File outNewFile ) throws IOException, IllegalArgumentException
	{
		RAFileInputStream basisStream =null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			long basisLength = inBasisFile.length();
			if( basisLength <= 0 )
			{
				throw new IllegalArgumentException( "Rdiff PATCH: bad basis file, length="+ basisLength );
			}
			
			// The basis is opened for random access because COPY positions can point anywhere in
			// the basis, including backwards.
			basisStream = new RAFileInputStream( inBasisFile );
			inputStream = new BufferedInputStream( new FileInputStream( inDeltaFile ) );
			outputStream = new BufferedOutputStream( new PathOutputStream( outNewFile ) );
			// read and verify DELTA file magic
			int magic = RdiffUtil.readInt( inputStream );
			if( magic != Delta.RDIFF_DELTA_MAGIC )
			{
				throw new IllegalArgumentException( "Rdiff PATCH: bad magic file:" +  Integer.toHexString( magic ) );
			}
			long length;
			int n, bytes;
			byte[] buf8 = new byte[8];
			byte[] bufM = new byte[1024];
			int cmd;
			while( true )
			{
				// At end of stream read() returns -1, which matches no command and falls through
				// to the invalid-command exception, so a delta with no END byte fails.
				cmd = inputStream.read();
				if( cmd == Delta.RS_OP_END )
				{
					break;
				}
				// The low two bits of the offset from COPY_N1_N1 give the length width and the
				// next two bits give the position width. For example, 0x49 is offset 4, so the
				// position takes 1<<1 = 2 bytes and the length takes 1<<0 = 1 byte.
				if( cmd >= Delta.RS_OP_COPY_N1_N1 && cmd <= Delta.RS_OP_COPY_N8_N8 )
				{
					// read where
					bytes = 1 << ( (cmd - Delta.RS_OP_COPY_N1_N1 ) >> 2 );
					n = RdiffUtil.tryReadFully( inputStream, buf8, 8-bytes, bytes );
					if( n != bytes )
					{
						throw new IllegalArgumentException( "COPY command: read where failed" );
					}
					
					// buf8 is reused for every field, so the bytes left over from the previous
					// field are zeroed before the right-aligned value is decoded as a long.
					Arrays.fill( buf8, 0, 8-bytes, (byte)0 );
					length = RdiffUtil.getLong( buf8, 0 );
					if( length < 0 )
					{
						throw new IllegalArgumentException( "COPY command: bad position" );
					}
					
					basisStream.setPosition( length );
					
					// read length
					bytes = 1 << ( ( cmd - Delta.RS_OP_COPY_N1_N1 ) & 3 ) ;
					n = RdiffUtil.tryReadFully( inputStream, buf8, 8-bytes, bytes );
					if( n != bytes )
					{
						throw new IllegalArgumentException( "COPY command: read length failed" );
					}

					Arrays.fill( buf8, 0, 8-bytes, (byte)0 );
					length = RdiffUtil.getLong( buf8, 0 );
					if( length <= 0 || length > Integer.MAX_VALUE )
					{
						throw new IllegalArgumentException( "COPY command: bad length" );
					}
					// A short read from the basis, such as one from a position past its end, shows
					// up as a count mismatch below.
					n = (int)RdiffUtil.readAndWrite( basisStream, length, bufM, outputStream );
					if( n != length )
					{
						throw new IllegalArgumentException( "COPY command: read data from basis file failed" );
					}
				}
				else if( cmd >= Delta.RS_OP_LITERAL_N1 && cmd <= Delta.RS_OP_LITERAL_N8 )
				{
					// read length
					bytes = 1 << (cmd - Delta.RS_OP_LITERAL_N1);
					// The literal length is right-aligned in buf8, like the COPY fields.
					n = RdiffUtil.tryReadFully( inputStream, buf8, 8-bytes, bytes );
					if( n != bytes )
					{
						throw new IllegalArgumentException( "LITERAL command: read length failed" );
					}
					Arrays.fill( buf8, 0, 8-bytes, (byte)0 );
					length = RdiffUtil.getLong( buf8, 0 );
					// A length beyond the int range is rejected here.
					if( length <= 0 || length > Integer.MAX_VALUE )
					{
						throw new IllegalArgumentException( "LITERAL command: bad length" );
					}
					// 0x43 is offset 2 from LITERAL_N1, so its length field took 1<<2 = 4 bytes.
					// The checked length fits in an int, and that many delta bytes are copied to
					// the output.
					bytes = (int)length;
					n = (int)RdiffUtil.readAndWrite( inputStream, bytes, bufM, outputStream );
					if( n != bytes )
					{
						throw new IllegalArgumentException( "LITERAL command: read literal bytes failed" );
					}
				}
				else
				{
					throw new IllegalArgumentException( "Rdiff PATCH: Invalid Command 0x"+ Integer.toHexString( cmd ) );
				}
			}
		}
		finally
		{
			if( basisStream != null )
			{
				basisStream.close();
			}
			if( inputStream != null )
			{
				inputStream.close();
			}
			if( outputStream != null )
			{
				outputStream.close();
			}
		}
	}


}

package com.obsadex.common.rdiff.implementation.java;

import com.obsadex.common.io.BufferedInputStream;
import com.obsadex.common.io.BufferedOutputStream;
import com.obsadex.common.io.PathOutputStream;
import com.obsadex.common.rdiff.implementation.RdiffUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

/**
 * Same delta format as Patch, but for a large basis it can read COPY ranges through a memory
 * mapping.
 */
public class PatchMMap
{
	
	/**
	 * Apply a PATCH operation to get new file from basis and delta file
	 * @param inBasisFile The file containing the basis 
	 * @param inDeltaFile The file containing the delta.
	 * @param outNewFile The file to receive the new data.
	 * @param tryUseMMap Whether or not to use MMap for reading the basis file. If set to true and the basis file length is within the mapping range, the basis file is memory mapped. 
	 * @return Whether the basis file has been mapped as memory mapped
	 * @throws IOException If anything goes wrong; the output is undefined.
	 * @throws IllegalArgumentException If patch operation finds anything unexpected
	 */
	public static boolean applyPatch( File inBasisFile, File inDeltaFile, File outNewFile, boolean tryUseMMap ) throws IOException, IllegalArgumentException
	{
		RandomAccessFile basisStream =null;
		MappedByteBuffer mmBuffer = null;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		byte[] bufM = null;
		
		try
		{
			long basisLength = inBasisFile.length();
			if( basisLength <= 0 )
			{
				throw new IllegalArgumentException( "Rdiff PATCH: bad basis file, length="+ basisLength );
			}
			
			basisStream = new RandomAccessFile( inBasisFile, "r" );
			// Mapping is used only for a basis of at least 4MB and below 2GB. The upper bound
			// keeps every offset within the int positions a MappedByteBuffer takes.
			if( tryUseMMap )
			 if( basisLength >= BASIS_FILE_MAP_THRESHHOLD && basisLength < BASIS_FILE_MAP_MAX_LENGTH )
			 {
				 // Try Memory Mapped the basis file for later reading 
					mmBuffer = basisStream.getChannel().map( FileChannel.MapMode.READ_ONLY, 0,  basisLength );
			 }
			 
			 
			// Reported to the caller as the return value.
			boolean mapped = mmBuffer != null;

			inputStream = new BufferedInputStream( new FileInputStream( inDeltaFile ) );
			outputStream = new BufferedOutputStream( new PathOutputStream( outNewFile ) );
			// read and verify DELTA file magic
			int magic = RdiffUtil.readInt( inputStream );
			if( magic != Delta.RDIFF_DELTA_MAGIC )
			{
				throw new IllegalArgumentException( "Rdiff PATCH: bad magic file:" +  Integer.toHexString( magic ) );
			}
			long length, position;
			int n, bytes;
			byte[] buf8 = new byte[8];
			byte unusedByte=0;
			int cmd, position32, length32;
			while( true )
			{
				cmd = inputStream.read();
				if( cmd == Delta.RS_OP_END )
				{
					break;
				}
				if( cmd >= Delta.RS_OP_COPY_N1_N1 && cmd <= Delta.RS_OP_COPY_N8_N8 )
				{
					// read where
					
					int postionBytes = 1 << ( (cmd - Delta.RS_OP_COPY_N1_N1 ) >> 2 );
					int lengthBytes = 1 << ( ( cmd - Delta.RS_OP_COPY_N1_N1 ) & 3 ) ;
					// Clears all of buf8, since unusedByte is 0, so that a short position decodes
					// with zero leading bytes.
					Arrays.fill( buf8, unusedByte );
					n = RdiffUtil.tryReadFully( inputStream, buf8, 8-postionBytes, postionBytes );
					if( n != postionBytes )
					{
						throw new IllegalArgumentException( "COPY command: read where failed" );
					}
					position = RdiffUtil.getLong( buf8, 0 );
					if( position < 0 )
					{
						throw new IllegalArgumentException( "COPY command: bad position" );
					}
					
					// Used only on the mapped path, where the basis is below 2GB.
					position32 = position > Integer.MAX_VALUE ? -1 : (int) position; // int position for the memory mapped buffer
					
					Arrays.fill( buf8, unusedByte );
					n = RdiffUtil.tryReadFully( inputStream, buf8, 8-lengthBytes, lengthBytes );
					if( n != lengthBytes )
					{
						throw new IllegalArgumentException( "COPY command: read length failed" );
					}
					length = RdiffUtil.getLong( buf8, 0 );
					if( length <= 0 || length > Integer.MAX_VALUE )
					{
						throw new IllegalArgumentException( "COPY command: bad length" );
					}
					
					// Safe to cast because the length was checked against Integer.MAX_VALUE above.
					length32 = (int)length; // length checked to fit in int above
					
					// Allocate read/write buf if it's the first time called 
					// or grow it when memory mapped and the existing buf is too small
					if( bufM == null )
					{
						// Without mapping, the buffer is a fixed 1024 bytes. With mapping, it is
						// sized to the copy length capped at 4MB and only ever grows. A first copy
						// of 100 bytes gets 100 bytes; a later copy of 10MB grows it to 4MB and is
						// copied in chunks.
						bufM = mmBuffer == null ? new byte[1024] : new byte[ bufferLength( length32 ) ];
					}
					else if( mmBuffer != null && bufM.length < bufferLength( length32 ) )
					{
						bufM = new byte[ bufferLength( length32 ) ];
					}
					
					if( mmBuffer == null ) 
					{
						// The basis file will be directly use RandomAccessFile for reading
						basisStream.seek( position );
						int bytesToRead,bytesCopied=0;
						// Copy 'length' bytes from the position of the basis specified by 'where'
						while( bytesCopied < length32 )
						{
							bytesToRead = length32 - bytesCopied;
							
							n = RdiffUtil.tryReadFully( basisStream, bufM, 0, bytesToRead < bufM.length ? bytesToRead : bufM.length );
							if( n < 1 )
							{
								// A short read ends the loop; the count check below then turns it
								// into an exception.
								break;
							}
							outputStream.write( bufM, 0, n );
							bytesCopied += n;
						}
						
						if( bytesCopied != length32 )
						{
							throw new IllegalArgumentException( "COPY command: read data from basis file failed" );
						}
					} 
					else
					{
						// Memory mapped file is valid, copy by using mmBuffer 
						int bytesToCopy,bytesCopied=0;
						// Copy 'length' bytes from the position of the basis specified by 'where'
						while( bytesCopied < length32 )
						{
							bytesToCopy = length32 - bytesCopied;
							// The absolute position is reset for each chunk. position() and get()
							// throw if the range runs past the mapped basis.
							mmBuffer.position( position32 + bytesCopied );
							bytes = bytesToCopy < bufM.length ? bytesToCopy : bufM.length;
							mmBuffer.get( bufM, 0, bytes );
							outputStream.write( bufM, 0, bytes );
							bytesCopied += bytes;
						}
					}
				}
				else if( cmd >= Delta.RS_OP_LITERAL_N1 && cmd <= Delta.RS_OP_LITERAL_N8 )
				{
					// read length
					bytes = 1 << (cmd - Delta.RS_OP_LITERAL_N1);
					// All of buf8 is cleared, because the literal length is decoded as an
					// 8-byte long and must then fit in an int.
					Arrays.fill( buf8, unusedByte );
					n = RdiffUtil.tryReadFully( inputStream, buf8, 8-bytes, bytes );
					if( n != bytes )
					{
						throw new IllegalArgumentException( "LITERAL command: read length failed" );
					}
			 
					// position32 is reused here to hold the literal length.
					length = RdiffUtil.getLong( buf8, 0 );
					position32 = length > Integer.MAX_VALUE ? -1 : (int) length; // literal length
					
					// A length beyond the int range decodes to -1 and is rejected.
					if( position32 <= 0 )
					{
						throw new IllegalArgumentException( "LITERAL command: bad length" );
					}
					
					// The buffer follows the same sizing rule as for COPY.
					if( bufM == null )
					{
						bufM = mmBuffer == null ? new byte[1024] : new byte[ bufferLength( position32 ) ];
					}
					else if( mmBuffer != null && bufM.length < bufferLength( position32 ) )
					{
						bufM = new byte[ bufferLength( position32 ) ];
					}
					
					int bytesToRead;
					// n counts the literal bytes copied so far; a break leaves it short, and the
					// check below then fails.
					for( n=0; n < position32; n += bytes)
					{
						bytesToRead = position32 - n;
						bytes = RdiffUtil.tryReadFully( inputStream, bufM, 0, bytesToRead < bufM.length ? bytesToRead : bufM.length );
						if( bytes < 1 )
						{
							break;
						}
						outputStream.write( bufM, 0, bytes );
					}
					
					if( n != position32 )
					{
						throw new IllegalArgumentException( "LITERAL command: read literal bytes failed" );
					}
				}
				else
				{
					throw new IllegalArgumentException( "Rdiff PATCH: Invalid Command 0x"+ Integer.toHexString( cmd ) );
				}
			}
			
			// The flag is returned, and the finally block then closes all three files.
			return mapped;
		}
		finally
		{
			bufM = null;
			 
			// The basis is closed first, then the delta, and the output last.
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

	
	// Length of the read/write buffer for a requested copy length; data is copied in chunks of this size
	private static int bufferLength( int requested )
	{
		// The buffer length is capped at MAX_COPY_BUFFER_LEN; copies longer than that go in
		// several chunks.
		return requested < MAX_COPY_BUFFER_LEN ? requested : MAX_COPY_BUFFER_LEN;
	}

	// max length of the read/write buffer used when the basis file is memory mapped
	private static final int MAX_COPY_BUFFER_LEN = 4 * 1024 * 1024;  // 4MB

	// If basis file larger than this in bytes, try use MappedByteBuffer for reading in patch 
	private static final long BASIS_FILE_MAP_THRESHHOLD = 4 * 1024 * 1024;  // 4MB

	// max length of basis file for MappedByteBufer can be used
	private static final long BASIS_FILE_MAP_MAX_LENGTH = 2L * 1024L * 1024L * 1024L;  // 2GB
}

package com.obsadex.common.rdiff.implementation.java;

/**
 * A BlockSignature
 * block information in signature
 */
public class BlockSignature
{
	/**
	 * Ctor
	 * @param id Block ID
	 * @param weakSum Block Adler32 weak check sum
	 * @param strongSum Binary buffer containing Block MD4/MD5 strong sum data
	 * @param offset Offset where block strong sum starts in binary strong sum buffer
	 * @param len Strong sum length in bytes
	 */
	public BlockSignature( int id, int weakSum, byte[] strongSum, int offset, int len )
    {
		// Keeps the block's 0-based index as given; the getter widens it to long.
		_blockID = id;
	    _weakSum = weakSum;
	    _strongSum =  new byte[len];
	    // Computed once here, since the weak sum is final and the tag is used for bucket lookups.
	    _tagCode = tagCode( _weakSum );
	    // Copies only this block's len bytes out of the shared buffer, so this block keeps its own
	    // strong sum whatever later happens to that buffer.
	    System.arraycopy( strongSum, offset, _strongSum, 0, len );
    }
	
	/**
	 * Get this Block's ID (starting at 0)
	 */
	public long getBlockID()
	{
		return _blockID;
	}
	
	/**
	 * Get this Block's Adler32 weak check sum (32 bits)
	 */
	public int getWeakSum()
	{
		return _weakSum;
	}
	
	/**
	 * Get this Block's MD4/MD5 strong sum
	 * The actual strong sum legnth (4 - 16 bytes) depends the strongSumLen specified in signature
	 */
	public byte[] getStrongSum()
	{
		return _strongSum;
	}
	
	/**
	 * Tag code, bucket number
	 */
    public static int tagCode( int weakSum )
    {
       // Folds 32 bits into a 16-bit bucket: low half plus high half, masked. 0x00030005 gives
       // 5+3=8, and 0x0001FFFF gives 0xFFFF+1, masked to 0.
       return ( ( weakSum & BUCKET_TAG_MASK ) + ( weakSum >> BUCKET_TAG_BITS ) ) & BUCKET_TAG_MASK;
    }
	// -----------------------------------------------------------------------------------------------------------------
	// Data Members
	// -----------------------------------------------------------------------------------------------------------------
    
	private final long _blockID;
	private final int  _weakSum;
	private final byte[] _strongSum;
	private final int   _tagCode;
	
    public final int tagCode()
    {
    	return _tagCode;
    }
    
    public static final int BUCKET_TAG_BITS = 16;
    public static final int BUCKET_TAG_MASK	= 0xffff;
}

/*
 * Loads the per-block checksums stored in one or more signature streams, with index 0 the oldest,
 * and merges them into one Checksum array. The two-argument readChecksums first calls
 * checkChecksumsHeaders to read and magic-check every header. It then passes the last header to
 * the three-argument readChecksums, which builds a ChecksumCalculator and calls read once per
 * stream for each block. Every stream must therefore sit just past its header and hold one record
 * per block, in block order.
 */
package com.obsadex.common.raw;

import com.obsadex.common.raw.checksums.Checksum;
import com.obsadex.common.raw.checksums.ChecksumCalculator;
import com.obsadex.common.raw.types.CBlockType;
import com.obsadex.common.raw.types.CMagic;
import com.obsadex.common.raw.types.CSize;
import com.obsadex.common.referencedatatypes.R_Object;
import com.obsadex.common.referencedatatypes.R_int;
import com.obsadex.common.utils.ByteTool;
import com.obsadex.common.utils.Stream;

import java.io.IOException;
import java.io.InputStream;

public class Signature
{

  /**
   * Reads one record: a type code from Block.read, then, for FULL only, a 4-byte int32 checksum
   * and _BlockChecksumSize bytes of block checksum. The out-parameters are cleared first, so NONE
   * and INDEX leave 0 and null. A short read, COPY, PART or an unknown code throws IOException.
   */
  public static byte read(InputStream _Source,
                          int _BlockChecksumSize,
                          R_int _Int32,
                          R_Object<byte[]> _BlockChecksum)
                 throws IOException
  {
    _Int32.set(0);
    _BlockChecksum.set(null);
    byte rtype = Block.read(_Source);
    switch (rtype)
    {
    case CBlockType.NONE:
    case CBlockType.INDEX:
      return rtype;
    
    case CBlockType.FULL:
      byte[] tmp = new byte[CSize.INT32];
      int rc = Stream.readBlock(_Source, tmp, 0, tmp.length);
      if (rc < tmp.length) throw new IOException("Can not read int32 checksum");
      _Int32.set(ByteTool.getIntValue(tmp, 0));
      _BlockChecksum.set(new byte[_BlockChecksumSize]);
      rc = Stream.readBlock(_Source, _BlockChecksum.get(), 0, _BlockChecksum.get().length);
      if (rc < _BlockChecksum.get().length) throw new IOException("can not read block checksum");
      return rtype;

    case CBlockType.COPY:
    case CBlockType.PART:
      throw new IOException("Unsupported block type: " + rtype);

    default:
      throw new IOException("Unknown block type: "+rtype);
    }
    
  }

  /**
   * Reads the headers in array order, passes each one after the first through compute with its
   * predecessor, and returns the last one. A null or empty array gives null, and a magic other
   * than CMagic.SIG throws IOException.
   */
  static Header checkChecksumsHeaders(InputStream[] _Checksums)
                throws IOException
  {
    if (_Checksums == null)
      return null;

    Header rv = null;
    Header prev = null;
    for (InputStream chks : _Checksums)
    {
      rv = Header.read(chks);
      if (!ByteTool.compareArrays(rv.getMagic(), CMagic.SIG))
        throw new IOException("Not a signature magic");
      if (prev != null)
        rv.compute(prev);
      prev = rv;
    }
    return rv;
  }


  static Checksum[] readChecksums(Header _Header,
                                  InputStream[] _Checksums,
                                  R_Object<ChecksumCalculator> _Calculator)
                   throws IOException
  {
    _Calculator.set(null);
    if (_Header == null || _Checksums == null)
      return null;
    int chkarr_size = _Checksums.length;
    _Calculator.set(new ChecksumCalculator(_Header.getInt32ChecksumType(), _Header.getBlockChecksumType()));
    // Sized by the last header's block count; a block settled by NONE keeps a null entry.
    Checksum rv[] = new Checksum[_Header.getBlockCount()];
    R_int int32 = new R_int();
    R_Object<byte[]> block = new R_Object<byte[]>();
    for (int c = 0; c < _Header.getBlockCount(); c++)
    {
      boolean filled = false;
      // newest signature first; the first one that defines the block wins
      for (int i = chkarr_size-1; i >= 0; i--)
      {
        // Each stream is read for every block, even after the block is filled, so that all streams
        // stay on the same record index.
        int rtype = Signature.read(_Checksums[i], _Header.getBlockChecksumSize(), int32, block);
        if (rtype == CBlockType.INDEX && i == 0) throw new IOException("Oldest signature can not have block type: "+rtype);
        if (!filled)
        {
          // INDEX leaves block null, so the search falls through to the next older stream.
          if (rtype == CBlockType.NONE) filled = true;
          else
            if (block.get() != null)
            {
              rv[c] = Checksum.create(int32.get(), block.get());
              filled = true;
            }
        }
      }
    }
    return rv;
  }

  /**
   * With no streams this returns null and leaves the calculator null; otherwise the calculator
   * matches the last header's checksum types.
   */
  static Checksum[] readChecksums(InputStream[] _Checksums,
                                  R_Object<ChecksumCalculator> _Calculator)
                   throws IOException
  {
    _Calculator.set(null);
    Checksum[] rv = null;
    Header header = checkChecksumsHeaders(_Checksums);
    if (header != null)
      rv = readChecksums(header, _Checksums, _Calculator);
    return rv;
  }

}

/*
 * Fixed 20-byte magic values that identify a stream's format; checkChecksumsHeaders requires SIG.
 */
package com.obsadex.common.raw.types;

import com.obsadex.common.utils.ByteTool;

public class CMagic
{
  public static final int SIZE = 20;
  
  public static final byte []SIG = 
  {
    (byte)0x9d, (byte)0x37, (byte)0x95, (byte)0x28, (byte)0xae, (byte)0xac, (byte)0xe2,
    (byte)0x17,     0x74,    0x3f, (byte)0xff, (byte)0xa4, (byte)0x46, (byte)0xbf, 0x66, 
            0x28,   0x1f, (byte)0x82, (byte)0x9f,  0x59
  };

  public static final byte []DLT = 
  {
    0x6c, 0x12, 0x74, 0x71, 
          0x74, (byte)0xec,    0x0a, 0x7f, 
    0x50, (byte)0xdd, (byte)0xb9, (byte)0xab, 
    0x62, (byte)0xe5,    0x68,    0x28,   
       0x2d, (byte)0xec,    0x61, 0x1c
  };

  public static boolean isCorrect(byte [] _Magic)
  {
    // An array shorter than SIZE is rejected before any comparison. Otherwise the result is true
    // when ByteTool.compareArrays matches it against SIG or DLT.
    if (_Magic == null || _Magic.length < SIZE) return false;
    if ((ByteTool.compareArrays(SIG, _Magic))|| (ByteTool.compareArrays(DLT, _Magic))) return true;
    else return false;
  }
}

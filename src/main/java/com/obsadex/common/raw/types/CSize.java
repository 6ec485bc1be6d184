package com.obsadex.common.raw.types;

public class CSize
{

  // <editor-fold defaultstate="collapsed" desc="assignment">
  public static final int INT32    = 4;

  /**
   * 0x20000 = 131072 bytes.
   */
  public static final int BLOCK    = 0x20000;

  /**
   * Размер сигнатурной составляющей блока в файле формата rsignature
   */
  public static final int CHECKSUM = 8;
  // </editor-fold>

}

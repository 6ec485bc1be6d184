/*
 * Named int codes for compression methods, from UNKNOWN at 0 through LZ4 at 4.
 */
package com.obsadex.common.functionality.repository.general;

public final class CCompressionMethodEntry {
  public static final int UNKNOWN = 0;
  
  public static final int NONE = 1;
  
  public static final int DEFLATE = 2;
  
  public static final int DEFLATE64 = 3;
  
  public static final int LZ4 = 4;
}

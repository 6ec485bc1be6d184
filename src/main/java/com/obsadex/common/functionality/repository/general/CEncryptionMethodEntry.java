/*
 * Int codes for encryption methods, 0 to 4; NONE is 3, unlike compression's NONE at 1.
 */
package com.obsadex.common.functionality.repository.general;

public final class CEncryptionMethodEntry {
  public static final int UNKNOWN = 0;
  
  public static final int DEFAULT = 1;
  
  public static final int CUSTOM = 2;
  
  public static final int NONE = 3;
  
  public static final int SHARED = 4;
}

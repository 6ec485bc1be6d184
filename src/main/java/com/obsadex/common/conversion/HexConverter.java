/*
 * Converts between byte arrays or ints and uppercase hexadecimal text, two characters per byte and
 * eight per int, using java.util.Formatter for output and Integer.parseInt for input.
 */
package com.obsadex.common.conversion;

import java.util.Formatter;

public final class HexConverter
{
//===========================================================================================

    private static final String BYTE_HEX_FORMAT = "%02x";
    private static final String INT_HEX_FORMAT = "%08x";
    private static final int HEX_NUMBER_LENGTH=2;

//-------------------------------------------------------------------------------------------
    public static String getHexString(byte[] data,int offset,int length)
    {
        Formatter formatter = new Formatter();
        int end=offset+length;
        // Formatter prints a negative byte as unsigned, so -1 becomes ff, then FF after
        // uppercasing; each byte gives exactly two characters.
        for(int i=offset;i<end;i++){formatter.format(BYTE_HEX_FORMAT, data[i]);}
        String retVal = formatter.toString().toUpperCase();
        formatter.close();
        return retVal;
    }
//-------------------------------------------------------------------------------------------
    public static String getHexString(byte[] data)
    {
        return getHexString(data,0,data.length);
    }
//-------------------------------------------------------------------------------------------
    public static String getHexString(int data)
    {
        Formatter formatter = new Formatter();
        // %08x pads to eight digits and prints negatives as two's complement: 255 gives 000000FF,
        // -1 gives FFFFFFFF.
        formatter.format(INT_HEX_FORMAT, data);
        String retVal = formatter.toString().toUpperCase();
        formatter.close();
        return retVal;
    }
//-------------------------------------------------------------------------------------------
    public static byte[] getBytes(String hexString)
    {
        // Odd-length input drops its last character: "0A1" yields the single byte 0x0A.
        byte[] retVal=new byte[hexString.length()/HEX_NUMBER_LENGTH];
        try
        {
            for(int i=0;i<retVal.length;i++)
            {
                // Each pair parses as 0 to 255 and the cast wraps values above 127, so "FF"
                // becomes -1; a non-hex pair throws NumberFormatException.
                retVal[i]=(byte)Integer.parseInt(hexString.substring(i<<1, (i<<1)+HEX_NUMBER_LENGTH),16);
            }
        }
        catch(NumberFormatException ex){throw ex;}//not valid input
        return retVal;
    }
//-------------------------------------------------------------------------------------------

}

/*
 * Encodes strings and char arrays to UTF-8 bytes and decodes byte arrays or streams back to
 * strings, returning null for null input. The methods that name the charset return null on
 * UnsupportedEncodingException, while the char array path goes through NIO buffers and zeroes them
 * afterwards.
 */
package com.obsadex.common.conversion;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class UTF8Converter
{
//===========================================================================================

//-------------------------------------------------------------------------------------------
    public static byte[] getBytes(String value)
    {
        if(value == null){return null;}
        try
        {
            return value.getBytes("UTF8");
        }
        catch(UnsupportedEncodingException e){return null;}
    }
//-------------------------------------------------------------------------------------------
    public static byte[] getBytes(char[] value)
    {
        if(value == null){return null;}

        // Wrapping shares the caller's array, so the fill below zeroes the caller's chars too; the
        // array holds only zeros once this method returns.
        CharBuffer charBuffer=CharBuffer.wrap(value);
        ByteBuffer byteBuffer=Charset.forName("UTF8").encode(charBuffer);
        byte[] retVal=new byte[byteBuffer.limit()];
        // The encoder's backing array may be longer than its content, so only limit bytes are
        // copied, starting at position.
        System.arraycopy(byteBuffer.array(), byteBuffer.position(),retVal, 0, retVal.length);
        Arrays.fill(charBuffer.array(),(char) 0); //clear the array
        // Zeroing the encoder's array leaves retVal as the only copy of the encoded text.
        Arrays.fill(byteBuffer.array(),(byte) 0); //clear the array
        return retVal;
    }
//-------------------------------------------------------------------------------------------
    public static String getString(byte[] data,int off,int len)
    {
        if(data == null){return null;}
        try
        {
            // off and len must lie within data, or the String constructor throws
            // IndexOutOfBoundsException.
            return new String(data,off,len,"UTF8");
        }
        catch(UnsupportedEncodingException e){return null;}
    }
//-------------------------------------------------------------------------------------------
    public static String getString(byte[] data)
    {
        if(data == null){return null;}
        try
        {
            return new String(data,"UTF8");
        }
        catch(UnsupportedEncodingException e){return null;}
    }
//-------------------------------------------------------------------------------------------
    public static String getString(ByteArrayOutputStream data)
    {
        if(data == null){return null;}
        try
        {
            return data.toString("UTF8");
        }
        catch(UnsupportedEncodingException e){return null;}
    }
//-------------------------------------------------------------------------------------------


}

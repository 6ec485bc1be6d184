/*
 * Converts between bit and byte counts by shifting, and formats byte counts as readable sizes in
 * 1024-based units, showing two decimals only when the scaled value has a fraction.
 */
package com.obsadex.common.conversion;

public final class SizeConverter
{
//===========================================================================================

//-------------------------------------------------------------------------------------------
    public static int bitsToBytes(int n)
    {
        // The shift truncates partial bytes, so 12 bits gives 1; negative input rounds down, so -1
        // gives -1.
        return n >> 3;
    }
//-------------------------------------------------------------------------------------------
    public static int bytesToBits(int n)
    {
        // Inputs of 2^28 or more overflow int.
        return n << 3;
    }
//-------------------------------------------------------------------------------------------
    public static String getFileSize(long nSize,boolean addMeasure)
    {
        float fSize;
        String unit;
        // Comparisons are strict, so exactly 1024 stays "1024 B" while 1536 becomes "1.50 KB".
        if(nSize>1099511627776l){unit="TB"; fSize=((float)nSize)/1099511627776f;}
        else if(nSize>1073741824l){unit="GB"; fSize=((float)nSize)/1073741824f;}
        else if(nSize>1048576){unit="MB"; fSize=((float)nSize)/1048576f;}
        else if(nSize>1024){unit="KB"; fSize=((float)nSize)/1024f;}
        else {unit="B"; fSize=nSize;}

        String retVal;
        // Whole values such as 2048 bytes print as "2 KB"; String.format uses the default locale,
        // so the decimal separator may vary.
        if(fSize > (int) fSize){retVal=String.format("%.2f", fSize);}
        else {retVal=String.format("%.0f", fSize);}
        // Without the measure flag the unit is still appended and only the space is dropped,
        // giving "1.50KB".
        retVal+=(addMeasure ? (" "+ unit) : unit);
        return retVal;
    }
//-------------------------------------------------------------------------------------------
    public static String getFileSize(long nSize)
    {
        return getFileSize(nSize,true);
    }
//-------------------------------------------------------------------------------------------
    public static String getFileSizeMB(long nSize,boolean addMeasure)
    {
        float fSize;
        String unit;
        // Units stop at megabytes, so two gigabytes print as "2048 MB".
        if(nSize>1048576){unit="MB"; fSize=((float)nSize)/1048576f;}
        else if(nSize>1024){unit="KB"; fSize=((float)nSize)/1024f;}
        else {unit="B"; fSize=nSize;}

        String retVal;
        if(fSize > (int) fSize){retVal=String.format("%.2f", fSize);}
        else {retVal=String.format("%.0f", fSize);}
        retVal+=(addMeasure ? (" "+ unit) : unit);
        return retVal;
    }
//-------------------------------------------------------------------------------------------
    public static String getFileSizeMB(long nSize)
    {
        return getFileSizeMB(nSize,true);
    }
//-------------------------------------------------------------------------------------------


}

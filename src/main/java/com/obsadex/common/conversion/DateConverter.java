/*
 * Parses and builds date strings of the form /Date(millis)/, where the number may be followed by a
 * signed suffix that parsing ignores.
 */
package com.obsadex.common.conversion;

public final class DateConverter
{
//===========================================================================================

//-------------------------------------------------------------------------------------------
    public static long getAsLong(String nullableDate)
    {
        if(nullableDate==null){return -1;}
        int idxB=nullableDate.indexOf('(');
        int idxPlus=nullableDate.indexOf('+',idxB);
        // Searching from two past the parenthesis skips a leading minus on the number itself, so
        // "/Date(-5-0100)/" stops at the second minus and yields -5.
        if(idxPlus==-1){idxPlus=nullableDate.indexOf('-',idxB+2);}
        if(idxPlus==-1)
        {
            int idxEnd=nullableDate.indexOf(')',idxB);
            return Long.parseLong(nullableDate.substring(idxB+1,idxEnd));
        }
        int idxEnd=nullableDate.indexOf(')',idxPlus);
        return Long.parseLong(nullableDate.substring(idxB+1,idxPlus));
    }

//-------------------------------------------------------------------------------------------
    public static String getAsString(long date)
    {
        // Negative inputs are replaced by a fixed constant before formatting.
        if(date < 0){date=253402300799000l;}
        return "/Date("+date+")/";
    }
//-------------------------------------------------------------------------------------------

}

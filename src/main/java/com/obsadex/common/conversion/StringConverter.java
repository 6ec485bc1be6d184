/*
 * Joins maps and string arrays into one semicolon-separated string, returning null for null or
 * empty input.
 */
package com.obsadex.common.conversion;

import java.util.HashMap;
import java.util.Map;

public final class StringConverter
{
//===========================================================================================

//-------------------------------------------------------------------------------------------
    public static String getFromHashMap(HashMap<String,String> mapValues)
    {
        if(mapValues==null || mapValues.size()<1){return null;}
        boolean isFirst=true;
        StringBuilder builder=new StringBuilder();
        // HashMap iteration order is unspecified, so entries can come out in a different order for
        // maps with the same content.
        for(Map.Entry<String, String> x:mapValues.entrySet())
        {
            if(x==null){continue;}
            if(isFirst){isFirst=false;}
            else {builder.append(";");}
            // Each entry becomes key:value; a null key or value is appended by StringBuilder as
            // the text null.
            builder.append(x.getKey()).append(":").append(x.getValue());
        }
        return builder.toString();
    }
//-------------------------------------------------------------------------------------------
    public static String getFromArray(String[] values)
    {
        if(values==null || values.length<1){return null;}
        boolean isFirst=true;
        StringBuilder builder=new StringBuilder();
        for(String x:values)
        {
            // Null elements are skipped without a separator, so an array holding only nulls gives
            // an empty string, not null.
            if(x==null){continue;}
            if(isFirst){isFirst=false;}
            else {builder.append(";");}
            builder.append(x);
        }
        return builder.toString();
    }
//-------------------------------------------------------------------------------------------
    


}

/*
 * Converts between collections, object arrays and long arrays, returning null rather than an empty
 * result for null or empty input. The generic array methods size the result from the collection
 * and type it through commonClass, using the elements actually present rather than the erased type
 * parameter.
 */
package com.obsadex.common.conversion;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class CollectionConverter
{
//===========================================================================================

//-------------------------------------------------------------------------------------------
    public static <T> T[] toArray(Collection<T> col)
    {
        if(col == null){return null;}
        int size=col.size();
        if(size==0){return null;}
        return col.toArray((T[]) Array.newInstance(commonClass(col), size));
    }
//-------------------------------------------------------------------------------------------
    public static long[] toLongArray(List<Long> list)
    {
        if(list == null){return null;}
        int size=list.size();
        if(size==0){return null;}
        long[] retVal=new long[size];
        Long value;
        // A null element cannot be unboxed, so it becomes -1, which cannot be told apart from a
        // stored -1.
        for(int i=0;i<size;i++){value=list.get(i);retVal[i]=value==null?-1:value.longValue();} //get from list
        return retVal;
    }
//-------------------------------------------------------------------------------------------
    public static <T> T[] toArray(List<T> list)
    {
        if(list == null || list.size()==0){return null;}
        return list.toArray((T[]) Array.newInstance(commonClass(list), list.size()));
    }
//-------------------------------------------------------------------------------------------
    public static <T> ArrayList<T> toArrayList(T[] data)
    {
        if(data == null || data.length == 0){return null;}
        return new ArrayList<T>(Arrays.asList(data));
    }
//-------------------------------------------------------------------------------------------
    private static Class<?> commonClass(Collection<?> col)
    {
        Class<?> c=null;
        for(Object o:col)
        {
            if(o==null){continue;}
            if(c==null){c=o.getClass();}
            // Climbs from the first non-null element's class until it covers o, so Integer then
            // Double yields Number; interfaces are never considered, and Object ends the climb.
            while(!c.isInstance(o)){c=c.getSuperclass();}
        }
        // With no non-null element, such as a collection of only nulls, the array is typed Object.
        return c==null?Object.class:c;
    }
//-------------------------------------------------------------------------------------------
}

/*
 * Joins a slice of a string array into one string separated by semicolons, held as the single
 * exposed StringValue field, and splits it back on the same separator when read.
 */
package com.obsadex.common.functionality.repository.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Paths
{
	@Expose
	@SerializedName("StringValue")
	private final String	value;
	private final String	separator	= ";";

	public Paths(String[] value, int offset, int count)
	{
		this.value = join(value, offset, count, separator);
	}

	public String[] getValue()
	{
		return value.split(separator);
	}

    private String join(String[] values, int offset, int count, String separator)
    {
        StringBuilder _builder = new StringBuilder();

        // Walks indices offset to offset+count-1; e.g. {a,b,c,d} with offset 1 and count 2 gives
        // b;c, with no trailing separator.
        for (int i = offset, n = offset + count; i < n; ++i)
        {
            _builder.append(values[i]);

            if (i < n - 1)
            {
                _builder.append(separator);
            }
        }

        return _builder.toString();
    }
}

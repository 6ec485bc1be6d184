/*
 * Joins path segments with a single slash and no trimming, so combine("a/", "b") gives "a//b".
 */
package com.obsadex.common.filesystem;

public final class UnixPath
{
	public static String combine(String... paths)
	{
		// Fewer than two segments, even exactly one, give null.
		if (paths.length < 2)
		{
			return null;
		}

		StringBuilder _builder = new StringBuilder();
		_builder.append(paths[0]);
		for (int i = 1; i < paths.length; ++i)
		{
			_builder.append("/").append(paths[i]);
		}

		return _builder.toString();
	}

	public static String combine(String path0, String path1)
	{
		return path0 + "/" + path1;
	}

	public static String combine(char path0, char path1)
	{
		return path0 + "/" + path1;
	}
}

package com.obsadex.common.utils;

import java.util.HashSet;
import java.util.Locale;

//set of file extensions, case and leading dot ignored
public class FileExtensions {
	//extensions
	private final HashSet<String> extensions = new HashSet<String>();
	
	//constructor
	public FileExtensions(final String... extensions) {
		for (String extension : extensions)
			this.extensions.add(normalize(extension));
	}
	
	//normalize extension
	private static String normalize(final String extension) {
		final String result = extension.toLowerCase(Locale.ROOT);
		return result.startsWith(".") ? result.substring(1) : result;
	}
	
	//is extension in set
	public boolean isIn(final String extension) {
		return extension != null && extensions.contains(normalize(extension));
	}
}

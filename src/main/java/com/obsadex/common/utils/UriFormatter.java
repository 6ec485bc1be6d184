package com.obsadex.common.utils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

//escaping of data strings: every UTF-8 byte except A-Z a-z 0-9 - . _ ~ as %XX, '+' is not a space
public final class UriFormatter {
	//hex digits
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();
	
	//no instances
	private UriFormatter() {
	}
	
	//is unreserved character
	private static boolean isUnreserved(final int c) {
		return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' || c == '.' || c == '_' || c == '~';
	}
	
	//escape data string, null gives null
	public static String escapeDataString(final String value) {
		if (value == null)
			return null;
		final StringBuilder result = new StringBuilder(value.length());
		for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
			final int c = b & 0xFF;
			if (isUnreserved(c)) {
				result.append((char) c);
			}
			else {
				result.append('%').append(HEX[c >> 4]).append(HEX[c & 0x0F]);
			}
		}
		return result.toString();
	}
	
	//unescape data string, null gives null
	public static String unescapeDataString(final String value) {
		if (value == null)
			return null;
		final ByteArrayOutputStream result = new ByteArrayOutputStream(value.length());
		final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] == '%' && i + 2 < bytes.length && Character.digit(bytes[i + 1], 16) >= 0 && Character.digit(bytes[i + 2], 16) >= 0) {
				result.write((Character.digit(bytes[i + 1], 16) << 4) | Character.digit(bytes[i + 2], 16));
				i += 2;
			}
			else {
				result.write(bytes[i]);
			}
		}
		return new String(result.toByteArray(), StandardCharsets.UTF_8);
	}
}

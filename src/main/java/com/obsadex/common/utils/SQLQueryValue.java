package com.obsadex.common.utils;

//values for the SQL templates
public final class SQLQueryValue {
	//no instances
	private SQLQueryValue() {
	}
	
	//null gives NULL, any other value is quoted with its quotes doubled
	public static String correctSyntaxNullable(final String value) {
		if (value == null)
			return "NULL";
		return "'" + value.replace("'", "''") + "'";
	}
}

/*
 * Gives static access to one shared java.util.Calendar created with the default zone and locale.
 * Callers set a time, adjust fields and read values back. Months are 1 to 12 and weekdays run
 * Monday 1 to Sunday 7, converted from the library's own numbering. All callers share one state,
 * so a sequence of set and get calls must not interleave with another thread's calls.
 */
package com.obsadex.common.utils;

public class Calendar {
	//months
	public static final class Month {
		/**
		 * These values match what getMonth returns and what setMonth takes.
		 */
		public static final int JANUARY = 1;
		public static final int FEBRUARY = 2;
		public static final int MARCH = 3;
		public static final int APRIL = 4;
		public static final int MAY = 5;
		public static final int JUNE = 6;
		public static final int JULY = 7;
		public static final int AUGUST = 8;
		public static final int SEPTEMBER = 9;
		public static final int OCTOBER = 10;
		public static final int NOVEMBER = 11;
		public static final int DECEMBER = 12;
	}
	
	//days
	public static final class DayOfWeek {
		/**
		 * These values match what getDayOfWeek returns and what setDayOfWeek takes.
		 */
		public static final int MONDAY = 1;
		public static final int TUESDAY = 2;
		public static final int WEDNESDAY = 3;
		public static final int THURSDAY = 4;
		public static final int FRIDAY = 5;
		public static final int SATURDAY = 6;
		public static final int SUNDAY = 7;
	}
	
	private static final java.util.Calendar CALENDAR = java.util.Calendar.getInstance();
	
	//time
	public static void setTime(final long date) {
		// A value of -1 means the current time, and any other value is an epoch time in
		// milliseconds.
		CALENDAR.setTimeInMillis(date == -1 ? System.currentTimeMillis() : date);
	}
	
	public static long getTime() {
		// Returns the time after any field changes, recomputed by the library.
		return CALENDAR.getTimeInMillis();
	}
	
	//year
	public static void setYear(final int year) {
		CALENDAR.set(java.util.Calendar.YEAR, year);
	}
	
	public static int getYear() {
		return CALENDAR.get(java.util.Calendar.YEAR);
	}
	
	public static void addYears(final int years) {
		CALENDAR.add(java.util.Calendar.YEAR, years);
	}
	
	//month
	public static void setMonth(final int month) {
		// Converts to the library's 0-based month, so MARCH 3 becomes MONTH 2. Because the
		// calendar is lenient by default, 13 rolls over to January of the next year.
		CALENDAR.set(java.util.Calendar.MONTH, month - 1);
	}
	
	public static int getMonth() {
		return CALENDAR.get(java.util.Calendar.MONTH) + 1;
	}
	
	public static void addMonths(final int months) {
		// The library keeps the day in range, so January 31 plus one month gives the last day of
		// February.
		CALENDAR.add(java.util.Calendar.MONTH, months);
	}
	
	//day of month
	public static void setDayOfMonth(final int day) {
		CALENDAR.set(java.util.Calendar.DAY_OF_MONTH, day);
	}
	
	public static int getDayOfMonth() {
		return CALENDAR.get(java.util.Calendar.DAY_OF_MONTH);
	}
	
	public static void addDays(final int days) {
		CALENDAR.add(java.util.Calendar.DAY_OF_MONTH, days);
	}
	
	//day of week (monday = 1 ... sunday = 7)
	public static void setDayOfWeek(final int day) {
		// Monday 1 maps to the library's MONDAY 2, and Sunday 7 maps to SUNDAY 1.
		CALENDAR.set(java.util.Calendar.DAY_OF_WEEK, (day == 7 ? java.util.Calendar.SUNDAY : day + 1));
	}
	
	public static int getDayOfWeek() {
		final int day = CALENDAR.get(java.util.Calendar.DAY_OF_WEEK);
		// This is the inverse of setDayOfWeek: the library's SUNDAY 1 becomes 7 and MONDAY 2
		// becomes 1.
		return (day == java.util.Calendar.SUNDAY ? 7 : day - 1);
	}
	
	//hour
	public static void setHourOfDay(final int hour) {
		CALENDAR.set(java.util.Calendar.HOUR_OF_DAY, hour);
	}
	
	public static int getHourOfDay() {
		return CALENDAR.get(java.util.Calendar.HOUR_OF_DAY);
	}
	
	public static void addHours(final int hours) {
		CALENDAR.add(java.util.Calendar.HOUR_OF_DAY, hours);
	}
	
	//minute
	public static void setMinutes(final int minutes) {
		CALENDAR.set(java.util.Calendar.MINUTE, minutes);
	}
	
	public static int getMinutes() {
		return CALENDAR.get(java.util.Calendar.MINUTE);
	}
	
	public static void addMinutes(final int minutes) {
		CALENDAR.add(java.util.Calendar.MINUTE, minutes);
	}
	
	//second
	public static void setSeconds(final int seconds) {
		CALENDAR.set(java.util.Calendar.SECOND, seconds);
	}
	
	public static int getSeconds() {
		return CALENDAR.get(java.util.Calendar.SECOND);
	}
	
	public static void addSeconds(final int seconds) {
		CALENDAR.add(java.util.Calendar.SECOND, seconds);
	}
	
	//milliseconds
	public static void setMiliSeconds(final int milliSeconds) {
		CALENDAR.set(java.util.Calendar.MILLISECOND, milliSeconds);
	}
	
	public static int getMiliSeconds() {
		return CALENDAR.get(java.util.Calendar.MILLISECOND);
	}
	
	public static void addMiliSeconds(final int miliSeconds) {
		// Overflow carries into the larger fields, so adding 1500 to 800 ms gives 300 ms of the
		// next-but-one second.
		CALENDAR.add(java.util.Calendar.MILLISECOND, miliSeconds);
	}
}

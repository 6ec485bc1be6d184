/*
 * Converts between epoch milliseconds and text of the form yyyy-MM-dd'T'HH:mm:ss in UTC. Writing
 * uses one shared formatter fixed to UTC. Reading tries progressively shorter patterns, keeps the
 * first that parses, then subtracts the numeric offset found after the time, so the result is in
 * UTC. Negative milliseconds and -1 stand for no date in both directions.
 */
package com.obsadex.client.remote;

import com.obsadex.common.utils.ExceptionTool;
import com.obsadex.common.utils.Logger;
import com.obsadex.common.utils.LoggerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class XmlDateConverter {
	
	// Static singletons
	private static final Logger LOGGER = LoggerFactory.getLogger(XmlDateConverter.class.getName());
	
	// Constants
	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final String DEFAULT_DATE_FORMAT_STRING = "yyyy-MM-dd'T'HH:mm:ss";
	/**
	 * 21, the length of the pattern text with its quotes, not the length of a formatted date.
	 */
	private static final int DEFAULT_DATE_FORMAT_STRING_LENGTH = DEFAULT_DATE_FORMAT_STRING.length();
	private static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(DEFAULT_DATE_FORMAT_STRING);
	
	// Statics
	static {
		DEFAULT_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	// Methods
	private static long getTimeZoneShift(String date) {
		// Returns the signed offset in ms of a trailing +hh, -hh, +hh:mm or -hh:mm; a '-' counts
		// only after the 'T', so the date's own hyphens are ignored. Example: -05 gives -5 *
		// 3600000 = -18000000, and +02:30 gives 7200000 + 1800000 = 9000000. An unparsable offset
		// is logged and gives 0.
		long _r = 0;
		
		if (date != null && date.length() > 0) {
			int _idx = date.lastIndexOf('+');
			int _idxT = date.indexOf('T');
			if (_idx == -1 && _idxT != -1 && date.lastIndexOf('-') > _idxT) _idx = date.lastIndexOf('-');
			if (_idx != -1) {
				try {
					long _sign = (date.charAt(_idx) == '-') ? -1L : 1L;
					String _date = date.substring(_idx + 1);
					int _idxM = _date.lastIndexOf(':');
					if (_idxM == -1) {
						int _hours = Integer.parseInt(_date);
						_r = _sign * ONE_HOUR * _hours;
					} else {
						int _hours = Integer.parseInt(_date.substring(0, _idxM));
						int _minutes = Integer.parseInt(_date.substring(_idxM + 1));
						_r = _sign * ((ONE_HOUR * _hours) + (ONE_MINUTE * _minutes));
					}
				} catch (Throwable e) {
					LOGGER.error("Can not convert date: " + date + " (E): " + ExceptionTool.toString(e, '\n'));
				}
			}
		}
		
		return _r;
	}
	
	public static String getAsString(long date) {
		// Negative input yields null, matching the -1 that getAsLong returns for missing or
		// unreadable text.
		if (date < 0) return null;
		try {
			String _result = DEFAULT_DATE_FORMAT.format(new Date(date));
			return _result;
		} catch (Throwable e) {

		}
		return null;
	}
	
	public static long getAsLong(String date) {
		
		if (date == null) return -1;
		
		// Longer strings are cut to their first 20 characters before parsing; the offset is read
		// afterwards from the full string.
		String _date = (date.length() > DEFAULT_DATE_FORMAT_STRING_LENGTH) ? date.substring(0, DEFAULT_DATE_FORMAT_STRING_LENGTH - 1) : date;
		
		// kk reads the hour 00 written now and the 24 that earlier writers stored for the same hour.
		String [] _dateFormats = {"yyyy-MM-dd'T'kk:mm:ss", "yyyy-MM-dd'T'kk:mm", "yyyy-MM-dd'T'kk", "yyyy-MM-dd", "yyyy-MM", "yyyy"};
		
		SimpleDateFormat _sdf = new SimpleDateFormat();
		// Read in UTC, the zone getAsString writes in.
		_sdf.setTimeZone(DEFAULT_DATE_FORMAT.getTimeZone());
		long _r = -1;
		boolean _parsed = false;
		
		// Patterns run from most to least precise, because parse accepts a matching prefix, and a
		// shorter pattern tried first would read only part of a full timestamp.
		for(String _dateFormat : _dateFormats){
			try {
				_sdf.applyPattern(_dateFormat);
				Date _d = _sdf.parse(_date);
				_r = _d.getTime();
				_parsed = true;
				break;
			} catch (Exception e) {
				
			} 
		}

		if (!_parsed) return -1;
		long _shift = getTimeZoneShift(date);
		// Example: 10:00 with offset +02 parses as 10:00 UTC, and subtracting 7200000 ms gives
		// 08:00 UTC.
		_r -= _shift;
		return _r;
	}
}

package com.syvora.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtil {

	/**
	 * Null when the text does not match the pattern; unpadded fields such as "2012-8-2" are read
	 * as well.
	 */
	public static Date getDateObj(String text, String pattern) {
		try {
			// A new formatter per call because SimpleDateFormat is not thread-safe; Locale.US
			// keeps the digits ASCII whatever the device locale.
			return new SimpleDateFormat(pattern, Locale.US).parse(text);
		} catch (ParseException e) {
			LOG.dev("", "", e);
			return null;
		}
	}

	public static String getString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * The text of the date label.
	 */
	public static String getDateString(Date date) {
		return getString(date, "yyyy-MM-dd");
	}
}

package com.mobile.slidetolovecn.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server writes them: "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

	private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDateyyyyMMddHHmmss() {
		// Locale.US keeps the digits as the server writes them.
		return new SimpleDateFormat(SERVER_FORMAT, Locale.US).format(new Date());
	}

	/**
	 * The time of day of a server date, as "a h:mm" in the device's language.
	 */
	public static String getAMPM(String date) {
		return format(date, "a h:mm");
	}

	/**
	 * The day of a server date, for the day separator of the chat.
	 */
	public static String getYYYYMMdd(String date) {
		return format(date, "yyyy.MM.dd");
	}

	private static String format(String date, String pattern) {
		try {
			// Parsing always uses Locale.US; only the output follows the device language.
			Date d = new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(date);
			return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
		} catch (Exception e) {
			// Unparseable text is returned unchanged, and null returns null.
			return date;
		}
	}
}

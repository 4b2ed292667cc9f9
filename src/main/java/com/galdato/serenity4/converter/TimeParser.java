package com.galdato.serenity4.converter;

import com.galdato.serenity4.app.log.store.LogStore;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TimeParser {
	/**
	 * Return a DateTime from a Unix timestamp in seconds.
	 *
	 * @param time e.g. 1491851010
	 */
	public DateTime dateTime(long time) {
		// Input is in seconds, and multiplying by 1000 gives milliseconds, e.g. 1491851010 becomes
		// 1491851010000. Inputs above about 9.2e15 seconds overflow the long.
		return new DateTime(time * 1000);
	}

	/**
	 * Return DateTime from a specified time.
	 *
	 * @param time e.g. "2012-08-21 19:44:55"
	 */
	public DateTime dateTime(String time) {
		return parse(time, "yyyy-MM-dd HH:mm:ss");
	}

	public static TimeParser get() {
		return new TimeParser();
	}

	/**
	 * Return DateTime from a specified time.
	 *
	 * @param time e.g. "2012-08-21"
	 */
	public DateTime date(String time) {
		return parse(time, "yyyy-MM-dd");
	}

	/**
	 * Return DateTime from a specified time.
	 *
	 * @param time e.g. "2016-05-14T00:40:48+0000"
	 */
	public DateTime dateTimeWithTimezone(String time) {
		return parse(time, "yyyy-MM-dd'T'HH:mm:ssZ");
	}

	/**
	 * Return DateTime from a numeric date. Month is zero based.
	 */
	public DateTime from(int year, int month, int day) {
		// month is zero-based and shifted by one, so 0 gives month 1.
		return new DateTime().withDate(year, month + 1, day);
	}

	/**
	 * Return DateTime from a specified time.
	 *
	 * @param time e.g. "30.04.2017"
	 */
	public DateTime germanDate(String time) {
		return parse(time, "dd.MM.YYYY");
	}

	/**
	 * Parse date using a specific pattern. Returns null if it can't be parsed.
	 */
	protected DateTime parse(String time, String format) {
		// Returns null for null input and for any parse failure. Failures are logged rather than
		// thrown, so callers must check for null.
		DateTime d = null;
		if (time != null) {
			try {
				DateTimeFormatter fmt = DateTimeFormat.forPattern(format);
				d = fmt.parseDateTime(time);
			} catch (Exception e) {
				LogStore.e("TimeParser", "Unable to parse time: " + e.getLocalizedMessage());
			}
		}
		return d;
	}
}

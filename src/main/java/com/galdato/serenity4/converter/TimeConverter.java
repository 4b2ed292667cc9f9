package com.galdato.serenity4.converter;

import android.content.Context;

import com.galdato.serenity4.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.ocpsoft.prettytime.PrettyTime;

public class TimeConverter {
	/**
	 * Day window passed to isWithinDays when choosing a weekday name over a full date.
	 */
	public static final int WEEKDAY_DAYS = 6;

	/**
	 * Format a time as a date, e.g. "02.08.2012"
	 */
	public String date(DateTime from) {
		return date(from, true);
	}

	/**
	 * Format a time as an unformatted date and time, e.g. "2012-08-02 12:00:00"
	 */
	public String raw(long from) {
		return raw(new DateTime(from));
	}

	/**
	 * Format the current time as a time, e.g. "12:00".
	 */
	public String time() {
		return time(null);
	}

	/**
	 * Format a time as a time, yesterday-time, weekday-time or date-time, e.g. "12:00", "Yesterday
	 * 12:00", "Tuesday 12:00" or "02.08.2012 12:00".
	 */
	public String timeYesterdayTimeWeekdayTimeDateTime(Context context, DateTime from) {
		return timeYesterdayTimeWeekdayTimeDateTime(context, from, false);
	}

	/**
	 * Format a time as a today-time, yesterday-time, weekday-time or date-time, e.g. "Today 12:00",
	 * "Yesterday 12:00", "Tuesday 12:00" or "02.08.2012 12:00".
	 */
	public String todayTimeYesterdayTimeWeekdayTimeDateTime(Context context, DateTime from) {
		return todayTimeYesterdayTimeWeekdayTimeDateTime(context, from, false);
	}

	/**
	 * Return the date or today, yesterday or weekday, e.g. "Today" or "Yesterday" or "Tuesday" or
	 * "01.01.1991".
	 */
	public String todayYesterdayWeekdayDate(Context context, DateTime from) {
		return todayYesterdayWeekdayDate(context, from, false);
	}

	/**
	 * Format a time as a date, e.g. "02.08.2012".
	 */
	public String date(DateTime from, boolean padNumbers) {
		// padNumbers only chooses between the two-digit pattern and the unpadded one, e.g.
		// 02.08.2012 versus 2.8.2012.
		DateTimeFormatter fmt = DateTimeFormat.forPattern(padNumbers ? "dd.MM.yyyy" : "d.M.yyyy");
		return fmt.print(from);
	}

	/**
	 * Format a time as an unformatted date and time, e.g. "2012-08-02 12:00:00"
	 */
	public String raw(DateTime from) {
		// Same pattern that TimeParser.dateTime parses, so strings from here can be read back with
		// it.
		String format = "yyyy-MM-dd HH:mm:ss";
		DateTimeFormatter fmt = DateTimeFormat.forPattern(format);
		return fmt.print(from);
	}

	/**
	 * Format a time as a time, e.g. "15:55".
	 */
	public String time(DateTime from) {
		return time(from, false);
	}

	/**
	 * Format a time as a time, yesterday-time, weekday-time or date-time, e.g. "12:00", "Yesterday
	 * 12:00", "Tuesday 12:00" or "02.08.2012 12:00".
	 */
	public String timeYesterdayTimeWeekdayTimeDateTime(Context context, DateTime from, boolean withSeconds) {
		// A null time yields an empty string. The checks run in this order, so a time matching
		// several gets the first label: today, then yesterday, then the weekday window, then the
		// full date.
		if (from != null) {
			if (isToday(from)) {
				// e.g. 08:00
				return time(from, withSeconds);
			} else if (isYesterday(from)) {
				// e.g. Yesterday 08:00
				return yesterday(context) + " " + time(from, withSeconds);
			} else if (isWithinDays(from, WEEKDAY_DAYS)) {
				// e.g. Tuesday 08:00
				return weekday(from) + " " + time(from, withSeconds);
			} else {
				// e.g. 02.08.2011 08:00
				return date(from, true) + " " + time(from, withSeconds);
			}
		} else {
			return "";
		}
	}

	/**
	 * Format a time as a today-time, yesterday-time, weekday-time or date-time, e.g. "Today 12:00",
	 * "Yesterday 12:00", "Tuesday 12:00" or "02.08.2012 12:00".
	 */
	public String todayTimeYesterdayTimeWeekdayTimeDateTime(Context context, DateTime from, boolean withSeconds) {
		// Same order and null handling as timeYesterdayTimeWeekdayTimeDateTime, except a time
		// today also gets the today label.
		if (from != null) {
			if (isToday(from)) {
				// e.g. Today 08:00
				return today(context) + " " + time(from, withSeconds);
			} else if (isYesterday(from)) {
				// e.g. Yesterday 08:00
				return yesterday(context) + " " + time(from, withSeconds);
			} else if (isWithinDays(from, WEEKDAY_DAYS)) {
				// e.g. Tuesday 08:00
				return weekday(from) + " " + time(from, withSeconds);
			} else {
				// e.g. 02.08.2011 08:00
				return date(from, true) + " " + time(from, withSeconds);
			}
		} else {
			return "";
		}
	}

	/**
	 * Return the date or today, yesterday or weekday, e.g. "Today" or "Yesterday" or "Tuesday" or
	 * "01.01.1991".
	 */
	public String todayYesterdayWeekdayDate(Context context, DateTime from, boolean withPrefix) {
		// Read before the null check, so context must be non-null even when from is null. The
		// prefix is added only to weekday and date results, never to today or yesterday.
		String prefix = context.getString(R.string.date_prefix);
		if (from != null) {
			if (isToday(from)) {
				return today(context);
			} else if (isYesterday(from)) {
				return yesterday(context);
			} else if (isWithinDays(from, WEEKDAY_DAYS)) {
				return (withPrefix ? prefix + " " : "") + weekday(from);
			} else {
				// e.g. 02.08.2011
				return (withPrefix ? prefix + " " : "") + date(from, true);
			}
		} else {
			return "";
		}
	}

	/**
	 * Format a time as a time, e.g. "15:55". First argument is optional. If no argument is set, the
	 * current time will be displayed.
	 */
	public String time(DateTime from, boolean withSeconds) {
		String format = "HH:mm";
		if (withSeconds) {
			format += ":ss";
		}
		DateTimeFormatter fmt = DateTimeFormat.forPattern(format);
		return fmt.print(from);
	}

	public static TimeConverter get() {
		return new TimeConverter();
	}

	/**
	 * Return a DateTime as a combination of date and time, e.g "02.08.2017 15:55".
	 */
	public String dateAndTime(DateTime from, boolean withSeconds) {
		// The date part is always the padded form here.
		return date(from, true) + " " + time(from, withSeconds);
	}

	/**
	 * Return whether the two times are on the same day.
	 */
	public boolean isSameDay(DateTime dateTime1, DateTime dateTime2) {
		// Null on either side gives false instead of throwing, which also makes isToday and
		// isYesterday false for null.
		return (dateTime1 != null && dateTime2 != null) && dateTime1.withTimeAtStartOfDay().isEqual(dateTime2.withTimeAtStartOfDay());
	}

	/**
	 * Return whether the parameter is today or not.
	 */
	public boolean isToday(DateTime time) {
		return isSameDay(time, DateTime.now());
	}

	/**
	 * Return whether the parameter is in the past between now and the specified amount of days
	 * before.
	 */
	public boolean isWithinDays(DateTime time, int days) {
		// time must not be null. Unlike isSameDay there is no null check, so callers test for null
		// before reaching this.
		return time.withTimeAtStartOfDay().isAfter(DateTime.now().withTimeAtStartOfDay().minusDays(days));
	}

	/**
	 * Return whether the parameter is in the past between now and the specified amount of minutes
	 * before.
	 */
	public boolean isWithinMinutes(DateTime time, int minutes) {
		// time must not be null, since a method is called on it directly.
		return DateTime.now().isBefore(time.plusMinutes(minutes));
	}

	/**
	 * Return whether the parameter was yesterday or not.
	 */
	public boolean isYesterday(DateTime time) {
		return isSameDay(time, DateTime.now().minusDays(1));
	}

	/**
	 * Return the current time and date in a format to be saved to disk (a String).
	 */
	public String now() {
		return raw(null);
	}

	/**
	 * Return the current time and date in a format to be saved to disk (a String) including its
	 * timezone.
	 */
	public String nowWithTimezone() {
		return rawWithTimezone(null);
	}

	/**
	 * Return a DateTime in a format to be saved to disk (a String) including its timezone.
	 */
	public String rawWithTimezone(DateTime dateTime) {
		// Includes an offset, unlike raw. It uses the same pattern TimeParser.dateTimeWithTimezone
		// reads.
		String format = "yyyy-MM-dd'T'HH:mm:ssZ";
		DateTimeFormatter fmt = DateTimeFormat.forPattern(format);
		return fmt.print(dateTime);
	}

	/**
	 * Return a DateTime as relative time, e.g. 5 minutes ago, using the PrettyTime method.
	 */
	public String relativeTime(DateTime dateTime) {
		// dateTime must not be null, since a method is called on it directly.
		PrettyTime p = new PrettyTime();
		return p.format(dateTime.toDate());
	}

	/**
	 * Return time, yesterday, weekday or date, e.g. "09:13", "Yesterday", "Tuesday" or
	 * "02.08.2011".
	 */
	public String timeYesterdayWeekdayDate(Context context, DateTime from) {
		// Only today shows a time. Yesterday, weekday and older entries show just the label or
		// date, with the same order and null handling as the other selectors.
		if (from != null) {
			if (isToday(from)) {
				// e.g. 08:00
				return time(from);
			} else if (isYesterday(from)) {
				// e.g. Yesterday
				return yesterday(context);
			} else if (isWithinDays(from, WEEKDAY_DAYS)) {
				// e.g. Tuesday
				return weekday(from);
			} else {
				// e.g. 02.08.2011
				return date(from, true);
			}
		} else {
			return "";
		}
	}

	/**
	 * Return today, e.g. "Today".
	 */
	public String today(Context context) {
		return context.getString(R.string.today);
	}

	/**
	 * Return today's date, e.g. "Today, 3. July".
	 */
	public String todayDate(Context context) {
		return today(context) + ", " + DateTimeFormat.forPattern("d. MMMM").print(DateTime.now());
	}

	/**
	 * Return the weekday of a time, e.g. "Tuesday".
	 */
	public String weekday(DateTime time) {
		String format = "EEEE";
		DateTimeFormatter fmt = DateTimeFormat.forPattern(format);
		return fmt.print(time);
	}

	/**
	 * Return the current weekday and date, e.g. "Tuesday, 1. January".
	 */
	public String weekdayDate() {
		String format = "EEEE, d. MMMM";
		DateTimeFormatter fmt = DateTimeFormat.forPattern(format);
		return fmt.print(DateTime.now());
	}

	/**
	 * Return yesterday, e.g. "Yesterday".
	 */
	public String yesterday(Context context) {
		return context.getString(R.string.yesterday);
	}
}

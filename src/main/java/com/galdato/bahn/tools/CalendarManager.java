/*
 * Builds a calendar insert intent from two RFC 3339 timestamps, a title and a description, and
 * starts it so the device's calendar app opens a prefilled event marked as busy. The
 * single-message overload splits a "#"-delimited string into those four fields and delegates to
 * the full overload.
 */
package com.galdato.bahn.tools;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.galdato.serenity4.converter.TimeParser;

import org.joda.time.base.BaseDateTime;

public class CalendarManager {

    public static final String MESSAGE_DELIMITER = "#";

    public static CalendarManager get() {
        return new CalendarManager();
    }

    public void addToCalendar(Context context, String beginDateTimeInRfc3339, String endDateTimeInRfc3339, String title, String description) {
        // Both timestamps are converted to epoch milliseconds below, because the calendar extras
        // expect millis rather than text.
        BaseDateTime beginDateTime = TimeParser.get().dateTimeWithTimezone(beginDateTimeInRfc3339);
        BaseDateTime endDateTime = TimeParser.get().dateTimeWithTimezone(endDateTimeInRfc3339);

        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDateTime.getMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDateTime.getMillis())
                .putExtra(Events.TITLE, title)
                .putExtra(Events.DESCRIPTION, description)
                .putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);

        context.startActivity(intent);
    }

    public void addToCalendar(Context context, String message) {
        String[] split = message.split(MESSAGE_DELIMITER);
        // Fields are positional: "b#e#t#d" gives begin b, end e, title t, description d. Parts
        // after the fourth are ignored, and fewer than four throw ArrayIndexOutOfBoundsException.
        // String.split drops trailing empty strings, so "b#e#t#" also yields only three parts.
        addToCalendar(context, split[0], split[1], split[2], split[3]);
    }
}

package com.galdato.serenity4.app.log.store;

/**
 * One entry of the LogStore. The time is kept as "yyyy-MM-dd HH:mm:ss" and the priority as an
 * android.util.Log constant.
 */
public class LogItem {

    Long id;
    String time;
    int priority;
    String tag;
    String message;

    public LogItem(long id, String time, int priority, String tag, String message) {
        this.id = id;
        this.time = time;
        this.priority = priority;
        this.tag = tag;
        this.message = message;
    }

    public Long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getPriority() {
        return priority;
    }

    public String getTag() {
        return tag;
    }

    public String getTime() {
        return time;
    }
}

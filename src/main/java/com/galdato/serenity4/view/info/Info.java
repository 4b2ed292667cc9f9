/*
 * Holds a title and a text given to the constructor; the class offers getters only.
 */
package com.galdato.serenity4.view.info;

public class Info {
    String title;
    String text;

    public Info(String title, String text) {
        this.title = title;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }
}

package com.galdato.bahn.browser;

/**
 * Posted on the main bus whenever the browser of a web fragment shows a new URL.
 */
public class UrlChangedEvent {
    String url;

    public UrlChangedEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

package com.galdato.bahn.messaging;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Records every URL that any WebView loads, headless ones included: the server's side of the app's requests. */
@Implements(WebView.class)
public class ShadowRecordingWebView extends ShadowWebView {
    public static final List<String> LOADED = new ArrayList<>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        LOADED.add(url);
        super.loadUrl(url);
    }

    public static List<String> loadedStartingWith(String prefix) {
        List<String> urls = new ArrayList<>();
        for (String url : LOADED) if (url.startsWith(prefix)) urls.add(url);
        return urls;
    }
}

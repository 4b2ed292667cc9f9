/*
 * Builds a plain-text ACTION_SEND intent and wraps it in an untitled chooser.
 * FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-activity context such as the
 * application.
 */
package com.galdato.serenity4.media.share;

import android.content.Context;
import android.content.Intent;

/**
 * Hands text to other apps through the system's share chooser.
 */
public class ShareManager {

    static final ShareManager instance = new ShareManager();

    public static ShareManager get() {
        return instance;
    }

    public void share(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}

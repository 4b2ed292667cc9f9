/*
 * Holds the click handler of a more link, given once to the constructor and read back through the
 * getter.
 */
package com.galdato.serenity4.view.link;

import android.view.View;

public class MoreLink {
    View.OnClickListener onClickListener;

    public MoreLink(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }
}

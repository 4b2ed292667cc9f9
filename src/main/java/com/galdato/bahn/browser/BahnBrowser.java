/*
 * Subclasses the library web browser without adding any behaviour. Its three constructors only
 * forward to the matching parent constructors, which have the signatures Android uses for views
 * built in code or from layout XML.
 */
package com.galdato.bahn.browser;

import android.content.Context;
import android.util.AttributeSet;

import com.galdato.serenity4.view.webview.WebBrowser;

public class BahnBrowser extends WebBrowser {

    public BahnBrowser(Context context) {
        super(context);
    }

    public BahnBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BahnBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}

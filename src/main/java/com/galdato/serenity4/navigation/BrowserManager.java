/*
 * Opens URLs outside the app, either with a view intent started through AppManager or in a Custom
 * Tab. The plain browser path can attach a Referer header through the browser headers extra. The
 * Custom Tab path applies a toolbar color resource, shows the page title, turns sharing on and
 * keeps the URL bar visible. Both methods catch and print any exception instead of passing it to
 * the caller.
 */
package com.galdato.serenity4.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.AppManager;

public class BrowserManager {

  public void openBrowser(Context context, String url) {
    openBrowser(context, url, null);
  }

  public void openChromeCustomTab(Context context, String url) {
    openChromeCustomTab(context, url, R.color.chrome_custom_tab_toolbar_background);
  }

  public void openBrowser(Context context, String url, String referer) {
    try {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      if (referer != null) {
        Bundle bundle = new Bundle();
        bundle.putString("Referer", referer);
        intent.putExtra(Browser.EXTRA_HEADERS, bundle);
      }
      AppManager.with(context).startApp(intent);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void openChromeCustomTab(Context context, String url, int toolbarColorRes) {
    try {
      CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
      builder.setToolbarColor(ContextCompat.getColor(context, toolbarColorRes));

      builder.setShowTitle(true);

      builder.setShareState(CustomTabsIntent.SHARE_STATE_ON);

      builder.setUrlBarHidingEnabled(false);

      CustomTabsIntent customTabsIntent = builder.build();
      // Starting an activity from a context that is not an Activity requires
      // FLAG_ACTIVITY_NEW_TASK; setFlags also replaces any flags already on the intent.
      if (! (context instanceof Activity)) {
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      customTabsIntent.launchUrl(context, Uri.parse(url));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static BrowserManager get() {
    return new BrowserManager();
  }
}

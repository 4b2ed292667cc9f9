/*
 * Routes the user to a tab or page when MainActivity is opened by a notification, a launcher
 * shortcut, a widget or a link. navigate checks these sources on the activity's intent in that
 * order, and the handlers clear what they read so it is not handled again. Page requests pick a
 * tab from the URL path and wait until the tab bar reports that tab ready. Then, on the main
 * thread, they select the tab and load the URL, with app=1 added, into the active WebFragment.
 */
package com.galdato.bahn.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;

import com.galdato.bahn.R;
import com.galdato.bahn.app.MainActivity;
import com.galdato.bahn.app.WebFragment;
import com.galdato.bahn.tabbar.TabBar;
import com.galdato.serenity4.app.Application;
import com.galdato.serenity4.app.log.store.LogStore;
import com.galdato.serenity4.navigation.tabbar.ready.ReadyListener;
import com.galdato.serenity4.notification.Notifier;

public class DeepLinker {

    protected void openUrl(MainActivity mainActivity, int tabId, String url) {
        TabBar tabBar = (TabBar) mainActivity.getTabBar();
        // Selecting the tab comes before loading, because openUrl(TabBar, String) loads into
        // whichever fragment is active at that moment.
        ReadyListener runnable = () -> Application.runOnMainThread(() -> {
                    tabBar.selectTab(tabId);
                    openUrl(tabBar, url);
                }
        );
        tabBar.whenTabReady(tabId, runnable);
    }

    protected void openUrl(MainActivity mainActivity, String url) {
        TabBar tabBar = (TabBar) mainActivity.getTabBar();
        // Without a tab id it waits for general readiness and loads into the currently active
        // fragment without switching tabs.
        ReadyListener runnable = () -> Application.runOnMainThread(() -> openUrl(tabBar, url));
        tabBar.whenTabReady(runnable);
    }

    protected void openUrl(TabBar tabBar, String url) {
        WebFragment activeFragment = (WebFragment) tabBar.getActiveFragment();
        // If no fragment is active, the URL is dropped without any message.
        if (activeFragment != null) {
            activeFragment.loadUrl(prepareUrl(url));
        }
    }

    protected String prepareUrl(String url) {
        // Picks the separator from whether a query already exists: "/station?id=5" becomes
        // "/station?id=5&app=1", and "/route" becomes "/route?app=1".
        url += (url.contains("?") ? "&" : "?") + "app=1";
        return url;
    }

    public static DeepLinker get() {
        return new DeepLinker();
    }

    protected void fromNotification(MainActivity mainActivity) {
        Intent intent = mainActivity.getIntent();
        Notifier notifier = new Notifier(mainActivity);
        if (notifier.isNotificationIntent(intent)) {

            notifier.getNotificationData(intent);
            BaseBundle arguments = notifier.getNotificationArguments(intent);

            // getInt yields 0 if notificationId is absent from the arguments.
            int notificationId = arguments.getInt("notificationId");
            String url = arguments.getString("url");

            // A push without a url opens the app as it is.
            if (url != null) {
                openUrl(mainActivity, getTab(url), url);
            }
            // The notification is cancelled and its id removed from the intent whether or not a
            // url was present.
            notifier.cancel(notificationId);
            notifier.removeNotificationId(intent);
        }
    }

    protected void fromShortcut(MainActivity mainActivity) {
        Intent intent = mainActivity.getIntent();
        if (intent != null) {
            if (intent.hasExtra("tab")) {
                int tabId = intent.getIntExtra("tab", 0);
                // Removing the extra keeps a later navigate call on the same intent from switching
                // tabs again.
                intent.removeExtra("tab");
                openTab(mainActivity, tabId);
            }
        }
    }

    protected void fromUrl(MainActivity mainActivity) {
        Intent intent = mainActivity.getIntent();
        if (intent != null) {
            if (intent.getDataString() != null) {
                String url = intent.getDataString();
                LogStore.d("DeepLinker", "URL received: " + url);
                // Only pages of base_url (same scheme, host and port) open in the app's browser.
                Uri base = Uri.parse(mainActivity.getString(R.string.base_url));
                // Comparing the encoded authority covers host, port and any user info, so a link
                // with a different scheme, host or port is ignored.
                if (base.getScheme().equals(intent.getData().getScheme())
                        && base.getEncodedAuthority().equals(intent.getData().getEncodedAuthority())) {
                    openUrl(mainActivity, getTab(url), url);
                }
                // The data is cleared whether or not the link matched, so the same link is not
                // handled twice.
                intent.setData(null);
            }
        }
    }

    protected void fromWidget(MainActivity mainActivity) {
        Intent intent = mainActivity.getIntent();
        if (intent != null) {
            if (intent.hasExtra("isWidgetIntent")) {
                // A widget launch needs no routing; only its marker extra is removed.
                intent.removeExtra("isWidgetIntent");
            }
        }
    }

    protected int getTab(String url) {
        // These are substring checks taken in order, so the first match wins: "/user/route" gives
        // ROUTE. Any URL that matches none of them also falls back to ROUTE.
        if (url.contains("/route")) {
            return TabBar.ROUTE;
        } else if (url.contains("/station")) {
            return TabBar.STATION;
        } else if (url.contains("/journey")) {
            return TabBar.JOURNEY;
        } else if (url.contains("/user")) {
            return TabBar.USER;
        } else {
            return TabBar.ROUTE;
        }
    }

    /**
     * Navigates the user to the correct tab
     */
    public void navigate(MainActivity mainActivity) {
        // Each source that applies registers its own ready listener, and they are registered in
        // this order.
        fromNotification(mainActivity);
        fromShortcut(mainActivity);
        fromWidget(mainActivity);
        fromUrl(mainActivity);
    }

    protected void openTab(MainActivity mainActivity, int tabId) {
        TabBar tabBar = (TabBar) mainActivity.getTabBar();
        // Only switches to tabId once it is ready; no URL is loaded.
        ReadyListener runnable = () -> Application.runOnMainThread(() -> tabBar.selectTab(tabId));
        tabBar.whenTabReady(tabId, runnable);
    }

}

/*
 * Adapts a library messaging service to this app by supplying the notification channels and the
 * permission explanation text. It turns incoming push messages into notifications and registers
 * the push token with the server. Incoming messages first run the parent handling and then produce
 * a notification unless the data field contentType is "silent". Token registration builds a URL
 * and loads it in a headless browser on the main thread.
 */
package com.galdato.bahn.messaging;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;
import com.galdato.bahn.R;
import com.galdato.bahn.notification.NotificationBuilder;
import com.galdato.bahn.notification.NotificationChannelBuilder;
import com.galdato.serenity4.app.Application;
import com.galdato.serenity4.app.log.store.LogStore;
import com.galdato.serenity4.notification.Notification;
import com.galdato.serenity4.notification.Notifier;
import com.galdato.serenity4.view.webview.WebBrowser;

@SuppressLint("MissingFirebaseInstanceTokenRefresh")
public class MessagingService extends com.galdato.serenity4.messaging.MessagingService {

    /**
     * Creates a new instance on every call rather than returning a shared one.
     */
    public static MessagingService get() {
        return new MessagingService();
    }

    @Override
    protected void createNotificationChannels(Context context) {
        NotificationChannelBuilder.with(context).build();
    }

    @Override
    protected String getNotificationPermissionExplanation(Context context) {
        return context.getString(R.string.notification_permission_explanation_bahn_app);
    }

    /**
     * Shows a notification for every message that isn't silent
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String contentType = remoteMessage.getData().get("contentType");

        // A missing contentType counts as not silent, so a message without that key still shows a
        // notification; only the exact value "silent" suppresses it.
        if ((contentType == null || !contentType.equals("silent"))) {
            Notification notification = NotificationBuilder.with(getContext()).buildDefaultNotification(remoteMessage);
            Notifier.with(getContext()).notify(notification);
        }

    }

    /**
     * Send the current token for notifications to the server
     */
    @Override
    public void sendTokenToApi(Context context) {
        String token = getToken();

        // Without a token there is nothing to register, so the method logs an error and returns
        // before building any request.
        if (token == null) {
            LogStore.e("MessagingService", "There is no token to be sent to the API");
            return;
        }

        String request = context.getString(R.string.base_url) + "/messaging/register/?app=1"
                + "&token=" + token;

        // The load is posted to the main thread, and onTokenRegistered runs right after the load
        // starts, not after the server replies. The log line below can therefore run before either
        // of them.
        Application.runOnMainThread(() -> {
            WebBrowser.headless(context).loadUrl(request);
            onTokenRegistered();
        });

        LogStore.d("MessagingService", "Token submitted to API");
    }

}

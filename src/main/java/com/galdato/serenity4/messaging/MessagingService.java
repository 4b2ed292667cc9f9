/*
 * Keeps the Firebase push token in Cache and gets it registered with a backend through the
 * subclass's sendTokenToApi. init stores the application context, checks Play Services, creates
 * notification channels, checks the token when Play Services is present and can request the
 * notification permission. A token comes either from onNewToken or from an async FirebaseMessaging
 * request; onTokenReceived caches it and sends it only when it differs from the cached one.
 * onTokenRegistered stores the registered flag for RESEND_TOKEN_TO_API_PERIOD and posts
 * TokenChangedEvent, and checkToken re-registers whenever isTokenRegistered reports false.
 */
package com.galdato.serenity4.messaging;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.galdato.serenity4.R;
import com.galdato.serenity4.app.activity.SerenityActivity;
import com.galdato.serenity4.app.log.store.LogStore;
import com.galdato.serenity4.app.permission.PermissionManager;
import com.galdato.serenity4.cache.Cache;
import com.galdato.serenity4.event.EventSystem;

/**
 * Checks on init whether the Firebase token is registered at the API.
 * If no token is stored yet, a new one is requested from FirebaseMessaging,
 * otherwise the stored token is sent to the API.
 *
 * The isTokenRegistered flag expires after RESEND_TOKEN_TO_API_PERIOD seconds,
 * so the token is re-sent to the server once per day.
 */

public abstract class MessagingService extends FirebaseMessagingService
{
    public static final boolean RECREATE_CHANNELS = true;
    /**
     * 60 * 60 * 24 = 86400, passed as the lifetime argument of Cache.put for the registered flag
     * in onTokenRegistered.
     */
    public static final int RESEND_TOKEN_TO_API_PERIOD = 60 * 60 * 24;

    /**
     * Application context, set only by init; getContext falls back to the service's own
     * application context when Android created the service without init.
     */
    Context context;
    /**
     * Set only in init; when false, init skips checkToken entirely, so no token is requested or
     * sent.
     */
    boolean isGmsAvailable;

    protected void onTokenReceived(Context context, Task<String> taskToken)
    {
        // Success goes to the String overload; a failure is only logged, leaves the cached token
        // and flag as they were, and is not retried here.
        if (taskToken.isSuccessful()) onTokenReceived(context, taskToken.getResult());
        else
        {
            if (taskToken.getException() != null)
            {
                LogStore.e("MessagingService", "Firebase returned an error while receiving a token: " + taskToken.getException().getMessage());
                taskToken.getException().printStackTrace();
            }
            else LogStore.e("MessagingService", "Firebase returned an error while receiving a token");
        }
    }

    protected void onTokenReceived(Context context, String token)
    {
        String currentToken = getToken();

        // Only a null or different cached token triggers work, so repeated calls with the same
        // token do not resend it.
        if (currentToken == null || !currentToken.equals(token))
        {
            LogStore.d("MessagingService", "Token received, register at API");
            // The flag is cleared before saveToken posts TokenChangedEvent, so listeners see it as
            // unregistered, and it stays false until onTokenRegistered runs, letting a later
            // checkToken retry.
            Cache.put("isTokenRegistered", false);
            saveToken(token);
            sendTokenToApi(context);
        }
    }

    abstract protected void createNotificationChannels(Context context);

    protected Context getContext()
    {
        return context != null ? context : getApplicationContext();
    }

    protected String getNotificationPermissionExplanation( Context context)
    {
        return context.getString(R.string.notification_permission_explanation);
    }

    public String getToken()
    {
        return Cache.get ( "token" );
    }

    public boolean hasToken()
    {
        return getToken() != null;
    }

    public MessagingService init(SerenityActivity activity, boolean isPermissionRequested)
    {
        Context context = activity.getApplicationContext ( );
        this.context = context.getApplicationContext ( );

        // Any result other than SUCCESS, such as missing or outdated Play Services, counts as
        // unavailable.
        isGmsAvailable = GoogleApiAvailability.getInstance ( ).isGooglePlayServicesAvailable ( context ) == ConnectionResult.SUCCESS;

        createNotificationChannels ( context );
        // Stored after every init call, right after the subclass has created the channels.
        Cache.put ( "isChannelsCreated", true );

        if (isGmsAvailable) checkToken ( context );

        if (isPermissionRequested) requestPermission ( activity );

        return this;
    }

    public boolean isTokenRegistered()
    {
        // Reads the flag that onTokenReceived clears and onTokenRegistered sets, with true as the
        // second argument to Cache.getBoolean.
        return Cache.getBoolean ( "isTokenRegistered", true );
    }

    public void onMessageReceived(RemoteMessage message)
    {
        LogStore.d("MessagingService", "Push message received");
    }

    public void onNewToken(String token)
    {
        Context context = getApplicationContext();

        onTokenReceived(context, token);
    }

    protected void onTokenRegistered()
    {
        Cache.put ( "isTokenRegistered", true, RESEND_TOKEN_TO_API_PERIOD );
        LogStore.i("MessagingService", "Token successfully registered");

        EventSystem.getAnyBus().post(new TokenChangedEvent());
    }

    protected void onTokenRegistrationError(String explanation)
    {
        LogStore.e ( "MessagingService", "Token not registered: "+explanation );
    }

    public void checkToken(Context context)
    {
        if (!isTokenRegistered())
        {
            LogStore.w ( "MessagingService", "Token needs to be registered" );
            // Registration always works with the application context, so the async Firebase
            // listener does not hold on to a caller's activity.
            registerToken(context.getApplicationContext ( ));
        }
    }

    protected void registerToken(Context context)
    {
        // With no cached token, Firebase is asked and the answer arrives later through
        // onTokenReceived; otherwise the cached token is sent again.
        if (!hasToken()) requestToken(context);
        else sendTokenToApi(context);
    }

    public abstract void sendTokenToApi(Context context);


    public void requestPermission(SerenityActivity activity)
    {
        PermissionManager permissions = new PermissionManager ( activity );
        // The runtime request is made only on API 33 (TIRAMISU) and above, where
        // POST_NOTIFICATIONS exists; on older versions nothing is asked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !permissions.hasPermission(activity, Manifest.permission.POST_NOTIFICATIONS))
        {
            try
            {
                // Any exception from the request is swallowed, so init still returns normally.
                permissions.requestPermission ( activity, Manifest.permission.POST_NOTIFICATIONS, getNotificationPermissionExplanation ( context ) );
            }
            catch (Exception ignored)
            {
            }
        }
    }

    protected void requestToken(Context context)
    {
        // Asynchronous: the completion listener passes the task, successful or not, to
        // onTokenReceived with the captured context.
        FirebaseMessaging.getInstance ( )
                .getToken ( )
                .addOnCompleteListener ( ( taskToken ) -> onTokenReceived ( context, taskToken ) );
    }

    protected void saveToken(String token)
    {
        Cache.put ( "token", token );
        // Posted after the cache write, so listeners calling getToken already see the new value.
        EventSystem.getAnyBus().post(new TokenChangedEvent());
    }
}

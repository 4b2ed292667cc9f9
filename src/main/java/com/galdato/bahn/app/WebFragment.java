/*
 * Shows a web page in a BahnBrowser and handles the app-specific links it raises. onUrlRequest
 * splits each request at "://" and routes the share, calendar, settings and payment schemes to
 * handlers, and any other URL to onLoadUrl, which keeps base-URL pages in the web view and opens
 * the rest in an external browser. onUrlChange toggles a map mode for paths containing "/map/" and
 * posts a UrlChangedEvent for the activity. Pausing stores an "isUpToDate" cache flag and resuming
 * calls refreshPage, which checks it. Purchases run through SimpleBillingManager, and a successful
 * one calls refreshPage ten seconds later behind a load dialog.
 */
package com.galdato.bahn.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.galdato.bahn.R;
import com.galdato.bahn.browser.BahnBrowser;
import com.galdato.bahn.browser.UrlChangedEvent;
import com.galdato.bahn.location.LocationManager;
import com.galdato.bahn.notification.NotificationChannelBuilder;
import com.galdato.bahn.tools.CalendarManager;
import com.galdato.serenity4.app.dialog.LoadDialog;
import com.galdato.serenity4.app.fragment.SerenityFragment;
import com.galdato.serenity4.app.layout.KeyboardOnTop;
import com.galdato.serenity4.app.layout.Layout;
import com.galdato.serenity4.app.layout.ResettableLayout;
import com.galdato.serenity4.app.log.store.LogStore;
import com.galdato.serenity4.app.timing.Delayer;
import com.galdato.serenity4.cache.Cache;
import com.galdato.serenity4.converter.Base64Coder;
import com.galdato.serenity4.event.EventSystem;
import com.galdato.serenity4.media.share.ShareManager;
import com.galdato.serenity4.model.Success;
import com.galdato.serenity4.navigation.BrowserManager;
import com.galdato.serenity4.notification.NotificationSettingsManager;
import com.galdato.serenity4.view.webview.WebBrowser;

import java.util.List;

public class WebFragment extends SerenityFragment implements KeyboardOnTop, ResettableLayout, WebBrowser.Listener, PurchasesUpdatedListener {
  /**
   * Passed as the lifetime of the isUpToDate cache entry written in onPause.
   */
  public static final int REFRESH_WHEN_PAUSED_LONGER_THAN = 15;

  BahnBrowser browser;
  /**
   * True while a /map/ page is shown; it makes enableMap and disableMap act only on a real switch,
   * and refreshPage skips refreshing while it is set.
   */
  boolean isMapActive;
  Success onReadyListener;
  SimpleBillingManager simpleBillingManager;

  public void loadUrl() {
    // Reads the URL stored by newInstance; used for the first load and by resetLayout.
    loadUrl(getArguments().getString("url"));
  }

  public void loadUrl(String url) {
    browser.loadUrl(url);
  }

  public static WebFragment newInstance(String url) {
    Bundle args = new Bundle();
    args.putString("url", url);

    WebFragment fragment = new WebFragment();
    fragment.setArguments(args);

    return fragment;
  }

  protected void disableMap() {
    if (isMapActive) {
      isMapActive = false;

      browser.disableHorizontalScrolling();
      browser.setAllowZoom(false);
      browser.setRefreshEnabled(this, true);
    }
  }

  /**
   * Map pages get horizontal scrolling and zoom with refresh turned off; disableMap reverses all
   * three.
   */
  protected void enableMap() {
    if (!isMapActive) {
      isMapActive = true;

      browser.enableHorizontalScrolling();
      browser.setAllowZoom(true);
      browser.setRefreshEnabled(this, false);
    }
  }

  protected SimpleBillingManager getBillingManager() {
    if (simpleBillingManager == null) {
      simpleBillingManager = new SimpleBillingManager(this);
    }
    return simpleBillingManager;
  }

  /**
   * Runs from onViewCreated, so the view exists; the listener is set before the first load so the
   * load's callbacks reach this fragment.
   */
  protected void initViews() {
    browser = getView().findViewById(R.id.browser);
    browser.enableBackstack(this);
    browser.initRefresh(this);
    browser.setAllowCookies(true);
    browser.disableHorizontalScrolling();
    browser.setListener(this);
    loadUrl();
  }

  protected boolean onAddToCalendar(String url) {
    String calendarData = Base64Coder.get().decodeString(url);
    CalendarManager.get().addToCalendar(getContext(), calendarData);
    return false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return Layout.forFragment(getContext())
        .resource(R.layout.web_fragment)
        .refreshable()
        .get();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (simpleBillingManager != null) {
      simpleBillingManager.onDestroy();
      simpleBillingManager = null;
    }
  }

  @Override
  public void onError(boolean isNetworkError, String failingUrl) {

  }

  @Override
  public void onLoad(String url) {

  }

  protected boolean onLoadUrl(String url) {
    try {
      // URLs starting with the base_url string return true; other URLs are opened with
      // BrowserManager and return false, and any exception also gives false.
      if (url.startsWith(getString(R.string.base_url))) {
        return true;
      } else {
        BrowserManager.get().openBrowser(getContext(), url);
        return false;
      }
    } catch (Exception e) {
      // intentionally empty
    }

    return false;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Writes the flag that refreshPage reads on the next resume; unregistering pairs with the
    // registration in onResume.
    Cache.put("isUpToDate", Boolean.TRUE, REFRESH_WHEN_PAUSED_LONGER_THAN);
    EventSystem.getMainBus().unregister(this);
  }

  protected boolean onPaymentClicked(String url) {
    LogStore.d("WebFragment", "On payment link clicked: " + url);

    String[] params = url.split("/");
    String productId = params[0];
    String offerTag = params[1];
    String accountId = params[2];

    getBillingManager().purchaseSubscription(this, productId, offerTag, accountId);
    return false;
  }

  @Override
  public void onProgressChanged(int progress) {

  }

  protected void onPurchased() {
    if (getContext() != null) {
      // Shows a load dialog, then after 10,000 ms hides it and calls refreshPage on the main
      // thread.
      LoadDialog dialog = LoadDialog.with(getContext(), this).show();

      Runnable hideDialogAndRefreshPage = () -> {
        dialog.hide();
        refreshPage();
      };

      Delayer.run(
          this,
          () -> com.galdato.serenity4.app.Application.runOnMainThread(hideDialogAndRefreshPage),
          10 * 1000L
      );
    }
  }

  // The purchase could have failed or succeeded; 0 is OK, 1 is user cancelled
  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
    // Success needs both code 0 and a non-null purchase list; code 0 with a null list falls
    // through to the last branch and is logged as a failure with code 0.
    if (billingResult.getResponseCode() == 0 && purchases != null) {
      LogStore.d("WebFragment", "Purchase successful");
      onPurchased();
    } else if (billingResult.getResponseCode() == 1) {
      LogStore.i("WebFragment", "Purchase cancelled by user");
    } else {
      LogStore.w("WebFragment", "Purchase failed with code " + billingResult.getResponseCode());
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // refreshPage runs before the fragment registers on the bus again.
    refreshPage();
    EventSystem.getMainBus().register(this);
  }

  protected boolean onSettingsClicked(String url) {
    // Each known value is checked separately; an unknown value does nothing and still returns
    // false.
    if (url.equals("location")) {
      LocationManager.with(getContext()).requestPermission(getSerenityActivity());
    }

    if (url.equals("notifications")) {
      NotificationSettingsManager.get().openNotificationSettings(getContext());
    }

    if (url.equals("notification-channel-incidents")) {
      NotificationSettingsManager.get().openNotificationSettings(getContext(), NotificationChannelBuilder.INCIDENTS_CHANNEL_KEY);
    }

    return false;
  }

  protected boolean onShare(String url) {
    String shareData = Base64Coder.get().decodeString(url);
    ShareManager.get().share(getContext(), shareData);
    return false;
  }

  @Override
  public void onSuccess(String url) {
    // The ready listener is optional and fires on each successful load the browser reports.
    if (onReadyListener != null) {
      onReadyListener.onSuccess();
    }
  }

  @Override
  public void onUrlChange(String url, boolean isInitialLoad) {
    // Any URL containing /map/ turns map mode on; the first later URL without it turns map mode
    // off.
    if (url.contains("/map/")) {
      enableMap();
    } else if (isMapActive) {
      disableMap();
    }

    // MainActivity receives this event and adapts the tab bar to the URL.
    EventSystem.getMainBus().post(new UrlChangedEvent(url));
  }

  @Override
  public boolean onUrlRequest(String url) {
    String[] urlParts = url.split("://");

    if (urlParts.length >= 2) {
      String urlScheme = urlParts[0];

      if (urlScheme.equals("share")) {
        return onShare(urlParts[1]);
      }

      if (urlScheme.equals("calendar")) {
        return onAddToCalendar(urlParts[1]);
      }

      if (urlScheme.equals("settings")) {
        return onSettingsClicked(urlParts[1]);
      }

      if (urlScheme.equals("payment")) {
        return onPaymentClicked(urlParts[1]);
      }
    }

    return onLoadUrl(url);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();
  }

  protected void refreshPage() {
    try {
      // Any exception from the cache or the browser is swallowed, so a failed check leaves the
      // page unchanged.
      Cache.init(getContext());

      // A refresh happens only outside map mode and when the cache reports false. A missing or
      // expired flag counts as not up to date.
      if (!isMapActive && !Cache.getBoolean("isUpToDate", true)) {
        browser.refresh();
      }
    } catch (Exception e) {
      // intentionally empty
    }
  }

  @Override
  public boolean resetLayout() {
    // Scrolls back to the top when the page is scrolled down; at the top it reloads the URL from
    // the arguments, and it returns true in both cases.
    if (browser.canScrollUp()) {
      browser.scrollToTop();
    } else {
      loadUrl();
    }

    return true;
  }

  public void setOnReadyListener(Success listener) {
    onReadyListener = listener;
  }
}

/*
 * A WebView that reports page events to one Listener and adds switches for zoom, cookies,
 * horizontal scrolling, back navigation and pull-to-refresh. init installs BrowserClient and
 * BrowserChromeClient, which turn WebView callbacks into Listener calls. onPageStarted clears
 * hasError and reports onLoad, onUrl reports each distinct URL together with isInitialLoad, and
 * onPageFinished stops the refresh spinner and reports success only if no main-frame error arrived
 * since that start. The refresh layout is looked up in the fragment's view, so initRefresh needs
 * that view to exist. Listener may be null, and every callback checks for that.
 */
package com.galdato.serenity4.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdato.serenity4.navigation.tabbar.backstack.BackPressObserver;

/**
 * In-app browser. Its WebViewClient and WebChromeClient report to the Listener; back presses go
 * through the page history first, and pull-to-refresh works through the fragment's refresh layout.
 */
public class WebBrowser extends WebView {
    /**
     * Receives all page events; while it is null, events are dropped and shouldOverrideUrlLoading
     * lets every URL load.
     */
    Listener listener;
    /**
     * Set only by initRefresh; stopRefreshing does nothing while it is null, even if
     * setRefreshEnabled found a layout.
     */
    SwipeRefreshLayout refreshLayout;
    /**
     * Last URL passed to onUrlChange; it starts null, so the first URL always counts as a change
     * and is reported.
     */
    String currentUrl;
    /**
     * Set by a main-frame error and cleared at each page start, so onPageFinished skips onSuccess
     * for a page that failed.
     */
    boolean hasError;
    /**
     * Stays true until the first onPageFinished, so URL changes during the first load are flagged
     * as initial.
     */
    boolean isInitialLoad = true;
    boolean isHorizontalScrollingEnabled = true;
    /**
     * X of the latest single-finger ACTION_DOWN, replayed into the following events while
     * horizontal scrolling is off.
     */
    float touchStartX;

    public WebBrowser(Context context) {
        super(context);
        init();
    }

    public WebBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebBrowser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * A browser with no screen: it loads its URL in the background, with the app's cookies.
     */
    public static WebBrowser headless(Context context) {
        // Built on the application context, so the browser's context is not an activity.
        WebBrowser browser = new WebBrowser(context.getApplicationContext());
        browser.setAllowCookies(true);
        return browser;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void init() {
        // init runs from every constructor, so each instance has JavaScript, DOM storage and both
        // clients before its first load.
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new BrowserClient());
        setWebChromeClient(new BrowserChromeClient());
    }

    /**
     * Only the vertical offset counts; the refresh layout asks this to decide whether a pull
     * scrolls the page or starts a refresh.
     */
    public boolean canScrollUp() {
        return getScrollY() > 0;
    }

    public void scrollToTop() {
        scrollTo(getScrollX(), 0);
    }

    public void refresh() {
        reload();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setAllowCookies(boolean allowCookies) {
        // CookieManager is a process-wide singleton, so this setting applies to every WebView in
        // the app.
        CookieManager.getInstance().setAcceptCookie(allowCookies);
    }

    public void setAllowZoom(boolean allowZoom) {
        getSettings().setSupportZoom(allowZoom);
        getSettings().setBuiltInZoomControls(allowZoom);
        // The on-screen zoom buttons stay hidden even when zoom is allowed, which leaves pinch
        // zoom.
        getSettings().setDisplayZoomControls(false);
    }

    public void enableHorizontalScrolling() {
        isHorizontalScrollingEnabled = true;
        setHorizontalScrollBarEnabled(true);
    }

    public void disableHorizontalScrolling() {
        // Clearing the flag makes onTouchEvent pin the x of single-finger events; the scroll bar
        // call only changes what is drawn.
        isHorizontalScrollingEnabled = false;
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * While the fragment's view is resumed, back goes back in the page history first.
     */
    public void enableBackstack(Fragment fragment) {
        // Returns true when it handled the press by going back one page, and false when there is
        // no history, so the press passes on.
        BackPressObserver.with(fragment, () -> {
            if (canGoBack()) {
                goBack();
                return true;
            }
            return false;
        });
    }

    /**
     * Pull-to-refresh of the fragment's refresh layout reloads the page; it only pulls when the
     * page is scrolled to the top.
     */
    public void initRefresh(Fragment fragment) {
        // Needs the fragment's view; if getView is null, no layout is kept, and refreshes then
        // neither start nor stop through this browser.
        refreshLayout = getRefreshLayout(fragment);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this::refresh);
            // Returning true tells the layout that the child can still scroll up, so the pull
            // moves the page instead of the spinner.
            refreshLayout.setOnChildScrollUpCallback((parent, child) -> canScrollUp());
        }
    }

    public void setRefreshEnabled(Fragment fragment, boolean isEnabled) {
        SwipeRefreshLayout layout = getRefreshLayout(fragment);
        if (layout != null) {
            layout.setEnabled(isEnabled);
        }
    }

    protected SwipeRefreshLayout getRefreshLayout(Fragment fragment) {
        View view = fragment.getView();
        // Looks up the fixed ID of the project's SwipeRefreshLayout subclass but returns the
        // androidx base type; null when the fragment has no view or the view holds no such layout.
        return view != null ? view.findViewById(com.galdato.serenity4.view.swiperefresh.SwipeRefreshLayout.ID) : null;
    }

    protected void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without horizontal scrolling a single finger keeps the x of its first touch.
        if (!isHorizontalScrollingEnabled && event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchStartX = event.getX();
            } else {
                // Moves and ups get the start x, so the WebView sees no horizontal motion: a
                // finger that goes down at x 120 and moves to x 180 reaches super at x 120. Events
                // with two fingers pass unchanged, so pinch zoom still works.
                event.setLocation(touchStartX, event.getY());
            }
        }
        return super.onTouchEvent(event);
    }

    protected class BrowserClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Sends the request form to the string form, so both WebView entry points share one
            // decision.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The listener answers whether the URL may load, so true from it means "don't override".
            return listener != null && !listener.onUrlRequest(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            hasError = false;
            if (listener != null) {
                listener.onLoad(url);
            }
            // Reported after onLoad; on the first page isInitialLoad is still true.
            onUrl(url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Also reached by in-page navigation that starts no new page.
            onUrl(url);
        }

        protected void onUrl(String url) {
            // Skips repeats: a page start and a history update for the same URL give only one
            // onUrlChange.
            if (!url.equals(currentUrl)) {
                currentUrl = url;
                if (listener != null) {
                    listener.onUrlChange(url, isInitialLoad);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Stops the spinner before success is reported; onError also stops it, so a failed
            // load stops it as well.
            stopRefreshing();
            if (!hasError && listener != null) {
                listener.onSuccess(url);
            }
            // Cleared after the first finish whether it failed or not, so only URLs of the first
            // load count as initial.
            isInitialLoad = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of subresources such as images are ignored; only a failure of the page
            // itself counts.
            if (request.isForMainFrame()) {
                onError(true, request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            if (request.isForMainFrame()) {
                // HTTP errors report isNetworkError false; connection failures in onReceivedError
                // report true.
                onError(false, request.getUrl().toString());
            }
        }

        protected void onError(boolean isNetworkError, String failingUrl) {
            // Set before the listener is told, so the onPageFinished that follows skips onSuccess.
            hasError = true;
            stopRefreshing();
            if (listener != null) {
                listener.onError(isNetworkError, failingUrl);
            }
        }
    }

    protected class BrowserChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (listener != null) {
                // Passes through the value the WebChromeClient reports, from 0 to 100.
                listener.onProgressChanged(progress);
            }
        }
    }

    public interface Listener {
        void onError(boolean isNetworkError, String failingUrl);

        void onLoad(String url);

        void onProgressChanged(int progress);

        void onSuccess(String url);

        void onUrlChange(String url, boolean isInitialLoad);

        /**
         * @return true to let the URL load in the browser, false to block it
         */
        boolean onUrlRequest(String url);
    }
}

package com.galdato.bahn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.PaidAnswer;
import com.galdato.RobolectricTest;
import com.galdato.bahn.R;
import com.galdato.serenity4.app.log.store.LogItem;
import com.galdato.serenity4.app.log.store.LogStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class PurchaseTest extends RobolectricTest {

    WebFragment webFragment;
    WebView webView;

    /** Starts the app and taps a payment link in the active tab's page; returns where the log stood before the tap. */
    int tapPaymentLink() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        webFragment = MainActivityTest.webFragmentOf(activity, activity.getTabBar().getActivePosition());
        webView = webFragment.getView().findViewById(R.id.browser);
        int logSize = LogStore.getItemList().size();
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "payment://premium/yearly/account-7"));
        shadowOf(Looper.getMainLooper()).idle();
        return logSize;
    }

    static String messagesSince(int index) {
        StringBuilder messages = new StringBuilder();
        List<LogItem> items = LogStore.getItemList();
        for (LogItem item : items.subList(index, items.size())) {
            messages.append(item.getMessage()).append('\n');
        }
        return messages.toString();
    }

    // [A9 purchase] the store answers unpaid: the flow for the product starts, and its end is logged
    @Test
    public void paymentLinkLaunchesPurchaseFlowAndLogsUnpaidAnswer() {
        String log = messagesSince(tapPaymentLink());

        assertTrue(log, log.contains("Purchase flow started for premium"));
        assertTrue(log, log.contains("Purchase cancelled by user"));
        assertFalse(log, log.contains("Purchase successful"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // [A9 purchase] paid, as a store answers the billing client's listener: the load dialog shows, and 10 s later it
    // is gone and the page is reloaded
    @Test
    public void paidPurchaseShowsLoadDialogThenRefreshesPage() {
        int logSize = tapPaymentLink();
        webFragment.getBillingManager().listener.onPurchasesUpdated(PaidAnswer.ok(), PaidAnswer.purchases());
        String log = messagesSince(logSize);
        assertTrue(log, log.contains("Purchase successful"));
        Dialog loadDialog = ShadowDialog.getLatestDialog();
        assertTrue(loadDialog.isShowing());
        int reloads = shadowOf(webView).getReloadInvocations();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(loadDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(loadDialog.isShowing());
        assertEquals(reloads + 1, shadowOf(webView).getReloadInvocations());
    }
}

/*
 * Hosts the tab layout and adjusts the tab bar as the shown page changes. Creation sets the screen
 * orientation, registers on the main event bus, inflates the tab layout and reapplies the
 * adapter's tab-bar state. A new TabBar is created only when there is no saved state.
 * UrlChangedEvents posted by web fragments reach onUrlChangedEvent and pass their URL to the
 * AppLayoutAdapter. Each resume runs deep-link navigation, a location update and the review flow.
 */
package com.galdato.bahn.app;

import android.content.Intent;
import android.os.Bundle;

import com.galdato.bahn.browser.UrlChangedEvent;
import com.galdato.bahn.location.LocationManager;
import com.galdato.bahn.navigation.DeepLinker;
import com.galdato.bahn.tabbar.TabBar;
import com.galdato.serenity4.R;
import com.galdato.serenity4.app.activity.SerenityActivity;
import com.galdato.serenity4.app.device.DeviceManager;
import com.galdato.serenity4.app.review.ReviewFlow;
import com.galdato.serenity4.event.EventSystem;
import com.squareup.otto.Subscribe;

import icepick.State;

public class MainActivity extends SerenityActivity {
  @State
  AppLayoutAdapter appLayoutAdapter;

  public MainActivity() {
    // Default adapter with the tab bar shown; a saved adapter can replace it through the Icepick
    // state field.
    appLayoutAdapter = new AppLayoutAdapter();
  }

  protected void initComponents() {
    DeviceManager.with(this).initScreenOrientation(this);
    EventSystem.getMainBus().register(this);

    setContentView(R.layout.main_tab_layout);
    appLayoutAdapter.init(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initComponents();

    if (savedInstanceState == null) {
      setTabBar(new TabBar());
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in initComponents so the destroyed activity no longer receives
    // bus events.
    EventSystem.getMainBus().unregister(this);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replaces the activity's intent so later getIntent calls return the newest one; onResume runs
    // after this.
    setIntent(intent);
  }

  @Override
  protected void onResume() {
    super.onResume();
    DeepLinker.get().navigate(this);
    LocationManager.with(this).updateLocation();
    ReviewFlow.get().run(this);
  }

  @Subscribe
  public void onUrlChangedEvent(UrlChangedEvent event) {
    // URL changes are ignored while the tab bar has no active fragment.
    if (getTabBar().getActiveFragment() != null) {
      appLayoutAdapter.adapt(this, event.getUrl());
    }
  }
}

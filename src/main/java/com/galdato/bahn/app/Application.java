/*
 * Registers the application on the main event bus after base startup, and passes -1 to theme
 * initialization.
 */
package com.galdato.bahn.app;

import com.galdato.serenity4.app.ThemeManager;
import com.galdato.serenity4.event.EventSystem;

public class Application extends com.galdato.serenity4.app.Application {
  protected void initEvents() {
    EventSystem.getMainBus().register(this);
  }

  @Override
  protected void initTheme() {
    ThemeManager.with(getApplicationContext()).initTheme(-1);
  }

  public void onCreate() {
    super.onCreate();

    initEvents();
  }
}

/*
 * Chooses and applies the app's day/night mode through AppCompat's global default, based on a
 * saved setting, a resource flag that can disable dark theme entirely, and whether the OS (Android
 * 10+) offers its own theme setting. Fallback defaults are held in static fields, so one
 * initTheme(int) call affects all later instances. Separate helpers flip the light-bar flags on an
 * Activity's decor view to pick dark or light status and navigation bar icons.
 */
package com.galdato.serenity4.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;

import com.galdato.serenity4.R;
import com.galdato.serenity4.cache.SystemSettingsCache;

public class ThemeManager {

    Context context;
    SystemSettingsCache systemSettingsCache;

    /**
     * The values match AppCompatDelegate night modes (-1 follow system, 1 no, 2 yes, 3 auto
     * battery), so they can be passed straight to setDefaultNightMode. That is why DEFAULT equals
     * BATTERY_SAVING and SYSTEM equals DEFAULT_WITH_SYSTEM.
     */
    public static final int SYSTEM = -1;
    public static final int DEFAULT = 3;
    public static final int DEFAULT_WITH_SYSTEM = -1;
    public static final int BATTERY_SAVING = 3;
    public static final int LIGHT = 1;
    public static final int DARK = 2;

    /**
     * Zero means not yet set; initTheme fills them lazily so values from initTheme(int) are kept.
     */
    static int defaultMode;
    static int defaultModeWithSystem;

    public static ThemeManager with(Context context) {
        return new ThemeManager(context);
    }

    public ThemeManager(Context context) {
        this.context = context.getApplicationContext();
        systemSettingsCache = new SystemSettingsCache(context);
    }

    public void initTheme() {
        defaultMode = defaultMode == 0 ? ThemeManager.DEFAULT : defaultMode;
        defaultModeWithSystem = defaultModeWithSystem == 0 ? ThemeManager.DEFAULT_WITH_SYSTEM : defaultModeWithSystem;

        // With the dark-theme resource off, the saved value is ignored and light mode is forced.
        int mode = isDarkThemeFeatureAvailable() ? getSavedTheme() : ThemeManager.LIGHT;
        setTheme(mode);
    }

    public void initTheme(int defaultMode) {
        ThemeManager.defaultMode = defaultMode;
        // Both defaults get the same value, so the OS version no longer changes the fallback.
        ThemeManager.defaultModeWithSystem = defaultMode;
        initTheme();
    }

    public int getSavedTheme() {
        // Trace: a saved 3 on Android 10+ becomes defaultModeWithSystem (-1, follow system by
        // default), while on older versions it stays 3. A saved 0 on Android 9 becomes defaultMode
        // (3).
        int mode = systemSettingsCache.getInt("ThemeSetting.mode");

        // The default mode is replaced by the system-aware default
        // when the system offers a theme setting
        if (mode == DEFAULT && hasSystemThemeSetting()) {
            mode = defaultModeWithSystem;
        }

        // Unspecified mode
        if (mode == AppCompatDelegate.MODE_NIGHT_UNSPECIFIED) {
            if (hasSystemThemeSetting()) {
                mode = defaultModeWithSystem;
            } else {
                mode = defaultMode;
            }
        }

        // No saved mode
        if (mode == 0) {
            if (hasSystemThemeSetting()) {
                mode = defaultModeWithSystem;
            } else {
                mode = defaultMode;
            }
        }

        return mode;
    }

    public int getTheme() {
        return AppCompatDelegate.getDefaultNightMode();
    }

    public boolean hasSystemThemeSetting() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public boolean isDarkThemeActive() {
        // Auto-battery (3), follow-system and unspecified all fall through to reading the current
        // configuration.
        switch (getTheme()) {
            case LIGHT:
                return false;
            case DARK:
                return true;
            case SYSTEM:
            default:
                return isSystemDarkThemeActive();
        }
    }

    public boolean isDarkThemeFeatureAvailable() {
        return context.getResources().getBoolean(R.bool.dark_theme_available);
    }

    public boolean isLightThemeActive() {
        return !isDarkThemeActive();
    }

    public boolean isSystemDarkThemeActive() {
        int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Reports false whenever the dark-theme feature is disabled, even if the system itself is
        // dark.
        return isDarkThemeFeatureAvailable() && currentNightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public void setDarkNavigationBarIcons(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // The light-navigation-bar flag is what makes the system draw dark icons, hence "dark" in
        // the method name.
        flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public void setDarkStatusBarIcons(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public void setDarkSystemBarIcons(Activity activity) {
        setDarkStatusBarIcons(activity);
        setDarkNavigationBarIcons(activity);
    }

    public void restoreNavigationBarIcons(Activity activity) {
        // A true light_navigation_bar resource means a light bar, which needs dark icons.
        if (activity.getResources().getBoolean(R.bool.light_navigation_bar)) {
            setDarkNavigationBarIcons(activity);
        } else {
            setLightNavigationBarIcons(activity);
        }
    }

    public void restoreStatusBarIcons(Activity activity) {
        if (activity.getResources().getBoolean(R.bool.light_status_bar)) {
            setDarkStatusBarIcons(activity);
        } else {
            setLightStatusBarIcons(activity);
        }
    }

    public void restoreSystemBarIcons(Activity activity) {
        restoreStatusBarIcons(activity);
        restoreNavigationBarIcons(activity);
    }

    public void saveTheme(int mode) {
        // Only persists the mode; call setTheme to apply it now, because getSavedTheme reads this
        // key on the next initTheme.
        systemSettingsCache.putInt("ThemeSetting.mode", mode);
    }

    public void setLightNavigationBarIcons(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Clearing the flag returns the icons to light.
        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public void setLightStatusBarIcons(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public void setLightSystemBarIcons(Activity activity) {
        setLightStatusBarIcons(activity);
        setLightNavigationBarIcons(activity);
    }

    public void setTheme(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    public void setTheme(AppCompatDelegate delegate, int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
        // The local mode updates the delegate's own Activity as well as setting the default used
        // by later ones.
        delegate.setLocalNightMode(mode);
    }
}

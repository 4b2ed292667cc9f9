/*
 * Keeps a back-stack item registered with the enclosing tab container only while a fragment's view
 * is resumed. The constructor subscribes to the view lifecycle. Resume adds the wrapped item to
 * the container's BackStack and pause removes it. Destroy drops both references, so later add and
 * remove calls do nothing. The wrapper adds the item again before delegating each back press.
 */
package com.galdato.serenity4.navigation.tabbar.backstack;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.galdato.serenity4.navigation.back.BackStack;
import com.galdato.serenity4.navigation.tabbar.TabContainer;

@SuppressWarnings ({"unused", "RedundantSuppression"})
public class BackPressObserver implements LifecycleObserver {

    Fragment fragment;
    BackStack.Item backStackItem;

    public BackPressObserver(Fragment fragment, BackStack.Item backStackItem) {
        this.fragment = fragment;
        // The field holds the wrapper, not the caller's item, so add and remove both pass this
        // same object.
        this.backStackItem = wrapBackStackItem(backStackItem);
        // Must run once the fragment's view exists, as getViewLifecycleOwner requires.
        fragment.getViewLifecycleOwner().getLifecycle().addObserver(this);
    }

    public static BackPressObserver block(Fragment fragment) {
        // The item answers true to every back press.
        return new BackPressObserver(fragment, () -> true);
    }

    public static BackPressObserver with(Fragment fragment, BackStack.Item backStackItem) {
        return new BackPressObserver(fragment, backStackItem);
    }

    protected void addToBackStack() {
        if (fragment != null) {
            // A TabContainer parent is itself the result of the outer getParentFragment call;
            // otherwise the grandparent is used, as for a fragment nested one level inside a
            // container's page.
            TabContainer tabContainer = (TabContainer) (fragment.getParentFragment() instanceof TabContainer ? fragment : fragment.getParentFragment()).getParentFragment();
            tabContainer.getBackStack().add(this.backStackItem);
        }
    }

    public void cancel() {
        // Removes before clearing the fields, since removal needs the fragment to find the
        // container.
        removeFromBackStack();
        onDestroy();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        fragment = null;
        backStackItem = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        removeFromBackStack();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        addToBackStack();
    }

    protected void removeFromBackStack() {
        if (fragment != null) {
            TabContainer tabContainer = (TabContainer) (fragment.getParentFragment() instanceof TabContainer ? fragment : fragment.getParentFragment()).getParentFragment();
            tabContainer.getBackStack().remove(this.backStackItem);
        }
    }

    protected BackStack.Item wrapBackStackItem(BackStack.Item item) {
        return () -> {
            addToBackStack();
            return item.onBackPressed();
        };
    }
}

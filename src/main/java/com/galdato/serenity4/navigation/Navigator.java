/*
 * Runs fragment transactions into a configurable container, R.id.master_frame by default, with
 * optional custom or shared-element animations. Every add and replace variant puts the transaction
 * on the back stack except replace called with addBackStack false. getFragmentManager returns the
 * active tab's child manager when the activity has a tab bar, so navigation stays inside the
 * current tab. Shared-element replaces first attach a move transition to the incoming fragment.
 * Transaction methods catch and print exceptions rather than throwing them.
 */
package com.galdato.serenity4.navigation;

import android.content.Context;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.activity.SerenityActivity;
import com.galdato.serenity4.app.log.store.LogListFragment;
import com.galdato.serenity4.navigation.tabbar.TabBar;
import com.galdato.serenity4.view.holder.SharedViewHolder;

public class Navigator {

  /**
   * Container view id used by every add and replace; setTargetFrame changes it only for this
   * instance, since get returns a new Navigator each time.
   */
  protected int targetFrame = R.id.master_frame;

  public void animateAdd(FragmentManager fragmentManager, Fragment fragment) {
    try {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // The four resources are enter, exit, pop enter and pop exit, so the close animations play
      // when the back stack is popped.
      transaction.setCustomAnimations(
          R.anim.fragment_open_enter,
          R.anim.fragment_open_exit,
          R.anim.fragment_close_enter,
          R.anim.fragment_close_exit);
      // add leaves the current fragment in the container under the new one, while replace removes
      // it.
      transaction = transaction.add(targetFrame, fragment);
      transaction.addToBackStack(null).commit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void animateReplace(FragmentManager fragmentManager, Fragment fragment) {
    try {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.setCustomAnimations(
          R.anim.fragment_open_enter,
          R.anim.fragment_open_exit,
          R.anim.fragment_close_enter,
          R.anim.fragment_close_exit);
      transaction = transaction.replace(targetFrame, fragment);
      transaction.addToBackStack(null).commit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void replace(FragmentManager fragmentManager, Fragment fragment) {
    replace(fragmentManager, fragment, true);
  }

  public void animateAdd(FragmentManager fragmentManager, Fragment fragment,
      int enterAnimRes, int exitAnimRes) {
    try {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // A zero resource means no animation, so the outgoing fragment and the fragment shown again
      // on back are not animated; only the new fragment's entry and its pop exit use the given
      // resources.
      transaction.setCustomAnimations(
          enterAnimRes,
          0,
          0,
          exitAnimRes);
      transaction = transaction.add(targetFrame, fragment);
      transaction.addToBackStack(null).commit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void animateReplace(FragmentManager fragmentManager, Fragment fragment,
      int enterAnimRes,
      int exitAnimRes,
      int popEnterAnimRes,
      int popExitAnimRes) {
    try {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.setCustomAnimations(
          enterAnimRes,
          exitAnimRes,
          popEnterAnimRes,
          popExitAnimRes);
      transaction = transaction.replace(targetFrame, fragment);
      transaction.addToBackStack(null).commit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Without the back stack entry, pressing back cannot return to the fragment being replaced.
   */
  public void replace(FragmentManager fragmentManager, Fragment fragment, boolean addBackStack) {
    try {
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction = transaction.replace(targetFrame, fragment);
      if (addBackStack) {
        transaction.addToBackStack(null);
      }
      transaction.commit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void animateReplace(FragmentManager fragmentManager, Fragment fragment, View sharedView) {
    try {
      // The transition is set on the incoming fragment before the transaction is built and
      // committed, so it is in place when the fragment enters.
      initSharedElementTransition(sharedView.getContext(), fragment);
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.setCustomAnimations(
          R.animator.fade_in,
          R.animator.fade_out,
          R.animator.fade_in,
          R.animator.fade_out);
      // The shared view's own transition name becomes the target name, so the matching view in the
      // incoming fragment must carry the same transition name.
      transaction.addSharedElement(sharedView, ViewCompat.getTransitionName(sharedView));
      transaction = transaction.replace(targetFrame, fragment);
      transaction.addToBackStack(null).commit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void animateReplace(FragmentManager fragmentManager, Fragment fragment, SharedViewHolder sharedViewHolder) {
    try {
      initSharedElementTransition(sharedViewHolder.getContext(), fragment);
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.setCustomAnimations(
          R.animator.fade_in,
          R.animator.fade_out,
          R.animator.fade_in,
          R.animator.fade_out);
      sharedViewHolder.addViewsToTransaction(transaction);
      transaction = transaction.replace(targetFrame, fragment);
      transaction.addToBackStack(null).commit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static Navigator get() {
    return new Navigator();
  }

  public void add(FragmentManager fragmentManager, Fragment fragment) {
    try {
      fragmentManager.beginTransaction().add(targetFrame, fragment).addToBackStack(null).commit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public FragmentManager getFragmentManager(SerenityActivity activity) {
    FragmentManager fragmentManager;
    TabBar tabBar = activity.getTabBar();
    if (tabBar != null) {
      // Fragments then go into the active tab's child fragment manager and its own back stack, not
      // the activity's.
      fragmentManager = tabBar.getActiveTab().getChildFragmentManager();
    }
    else {
      fragmentManager = activity.getSupportFragmentManager();
    }
    return fragmentManager;
  }

  protected void initSharedElementTransition(Context context, Fragment fragment) {
    try {
      Transition transition = TransitionInflater.from(context)
          .inflateTransition(android.R.transition.move);
      fragment.setSharedElementEnterTransition(transition);
      fragment.setSharedElementReturnTransition(transition);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isDialogOpen(FragmentManager fragmentManager, String tag) {
    boolean isOpen;
    try {
      // If the tag belongs to a fragment that is not a DialogFragment, the cast throws and the
      // catch reports the dialog as closed.
      DialogFragment dialogFragment = (DialogFragment) fragmentManager.findFragmentByTag(tag);
      // Counts as open only when the fragment exists, its Dialog has been created and is showing,
      // and the fragment is not being removed.
      isOpen = dialogFragment != null
          && dialogFragment.getDialog() != null
          && dialogFragment.getDialog().isShowing()
          && ! dialogFragment.isRemoving();
    }
    catch (Exception e) {
      e.printStackTrace();
      isOpen = false;
    }
    return isOpen;
  }

  public void openLogList(FragmentManager fragmentManager) {
    LogListFragment logListFragment = new LogListFragment();
    // Uses the default animated replace, so the log list goes onto the back stack and back returns
    // to the previous screen.
    animateReplace(fragmentManager, logListFragment);
  }

  public void selectTab(SerenityActivity activity, int index) {
    activity.getTabBar().selectTab(index);
  }

  public void setTargetFrame(int targetFrame) {
    this.targetFrame = targetFrame;
  }
}

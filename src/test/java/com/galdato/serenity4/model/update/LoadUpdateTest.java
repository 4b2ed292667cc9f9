/*
 * Tests when updates are requested: SmartUpdater's calls on activation, on demand and from its
 * interval timer; the whenConnected registry that updates once after the connection returns; and
 * the factory that hands a Bundle to view models. Every Updatable here is the recorder, which
 * appends each call's flag set to updates, so the assertions read the exact sequence of calls.
 */
package com.galdato.serenity4.model.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.model.BundledArguments;
import com.galdato.serenity4.model.ViewModelFactory;
import com.galdato.serenity4.model.loader.Loader.Flag;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class LoadUpdateTest extends RobolectricTest {

    final List<EnumSet<Flag>> updates = new ArrayList<>();
    /**
     * The method reference makes the list itself the update target, one entry per update call.
     */
    final Updatable recorder = updates::add;

    // [L10 updates]
    @Test
    public void smartUpdaterUpdatesWhenActiveForcesOnDemandAndEveryInterval() {
        SmartUpdater updater = SmartUpdater.register(recorder, true).setIntervals(SmartUpdater.FAST, SmartUpdater.MEDIUM);
        updater.onActive();
        // Activation asks for an update only if none is loading, without forcing.
        assertEquals(List.of(EnumSet.of(Flag.IF_NOT_LOADING)), updates);

        updater.needsUpdate(true);
        // needsUpdate(true) forces the load and marks it as user-triggered.
        assertEquals(EnumSet.of(Flag.FORCE, Flag.IS_USER_TRIGGERED), updates.get(1));

        // With these intervals, 20 seconds of looper time bring exactly one periodic forced
        // update, because the size check further down stays at 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(EnumSet.of(Flag.FORCE, Flag.IF_NOT_LOADING), updates.get(2));

        updater.onInactive();
        // Once inactive, the timer adds nothing, even over 60 more seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(3, updates.size());
    }

    @Test
    public void anInactiveUpdaterForcesTheNextActivationAndSkipsAFreshValue() {
        SmartUpdater updater = SmartUpdater.register(recorder, false);
        // Marked up to date, so activation triggers no update.
        updater.setIsUpToDate(true);
        updater.onActive();
        assertEquals(0, updates.size());

        updater.onInactive();
        // A request made while inactive is held back, and the next activation turns it into a
        // forced update.
        updater.needsUpdate();
        assertEquals(0, updates.size());
        updater.onActive();
        assertEquals(List.of(EnumSet.of(Flag.FORCE, Flag.IF_NOT_LOADING)), updates);
    }

    @Test
    public void whenConnectedUpdatesOnceAfterTheConnectionCameBack() {
        // Clears the static registry, so callbacks and updatables left by an earlier test don't
        // carry over.
        Update.whenConnected = null;
        Context context = RuntimeEnvironment.getApplication();
        Update.whenConnected().add(context, recorder);
        // The same recorder added twice still gets only one update.
        Update.whenConnected().add(context, recorder);
        // The registry's callback is taken as the first one registered with the shadow
        // connectivity manager.
        ConnectivityManager.NetworkCallback callback = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkCallbacks().iterator().next();

        // Availability without a preceding loss triggers nothing.
        callback.onAvailable(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, updates.size());

        callback.onLost(null);
        // After a loss, two onAvailable calls still give one forced update, and the registry list
        // is empty afterwards.
        callback.onAvailable(null);
        callback.onAvailable(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(EnumSet.of(Flag.FORCE, Flag.IF_NOT_LOADING)), updates);
        assertEquals(0, Update.whenConnected().updatableList.size());
    }

    public static class TrainViewModel extends ViewModel implements BundledArguments {
        String train;

        @Override
        public void createWithArguments(Bundle arguments) {
            train = arguments.getString("train");
        }
    }

    // [L11 view models]
    @Test
    public void viewModelIsBuiltWithItsArguments() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle arguments = new Bundle();
        arguments.putString("train", "ICE 599");
        // The factory is expected to call createWithArguments with this bundle when it builds the
        // model.
        TrainViewModel model = new ViewModelProvider(activity, ViewModelFactory.withArguments(arguments)).get(TrainViewModel.class);
        assertEquals("ICE 599", model.train);
    }
}

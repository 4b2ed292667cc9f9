/*
 * Drives the app's dialog helpers on a fresh activity for each test: confirm, decision, OK and
 * forced dialogs, the error dialog titled by connectivity state, delayed load and progress
 * dialogs, a one-time feature notice, plain and icon choice lists, and the developer information
 * dialog. The helpers idle the main looper after each action, so any dialog display, dismissal or
 * listener call left on the queue has run before anything is asserted. calls records listener
 * invocations in order, so one assertion can check a whole sequence of them.
 */
package com.galdato.serenity4.app.dialog;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.R;
import com.galdato.serenity4.app.developer.DeveloperInformationDialog;
import com.galdato.serenity4.app.dialog.choice.Choice;
import com.galdato.serenity4.view.list.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LibDialogsTest extends RobolectricTest {

    AppCompatActivity activity;
    FragmentManager fragments;
    List<Object> calls = new ArrayList<>();

    @Before
    public void host() {
        // Rebuilt before every test, so dialogs and fragments from one test never meet another's
        // activity.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragments = activity.getSupportFragmentManager();
    }

    static void idleFor(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    static AlertDialog latest() {
        // Idling first makes sure a dialog shown through a posted task or a fragment transaction
        // is on screen before ShadowDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int which) {
        // Idling after the click lets the dismissal and any queued listener calls finish.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void tap(ListView list, int position) {
        // The row view is built straight from the adapter instead of taken from laid-out children,
        // then passed to performItemClick with its position as id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // [L12 dialogs] yes/no, decision and OK dialogs call their listeners
    @Test
    public void yesNoDecisionAndOkDialogsCallTheirListeners() {
        // The short form takes only a confirm listener, and its positive button is labelled with
        // the yes string.
        ConfirmDialog.show(activity, "Delete?", "Really delete?", () -> calls.add("confirmed"));
        AlertDialog confirm = latest();
        assertEquals("Delete?", text(confirm, androidx.appcompat.R.id.alertTitle));
        assertEquals(activity.getString(R.string.yes), confirm.getButton(BUTTON_POSITIVE).getText().toString());
        press(confirm, BUTTON_POSITIVE);
        assertFalse(confirm.isShowing());

        // This overload adds a refuse listener, which the negative button below triggers.
        ConfirmDialog.show(activity, R.string.ok, "Really?", () -> calls.add("confirmed"), () -> calls.add("refused"));
        press(latest(), BUTTON_NEGATIVE);
        DecisionDialog.show(activity, R.string.ok, R.string.more, () -> calls.add("yes"), () -> calls.add("no"));
        press(latest(), BUTTON_NEGATIVE);

        // OkDialog returns the AlertDialog it shows; its positive press calls the click listener
        // first and then the dismiss listener, hence "ok" before "dismissed".
        AlertDialog ok = OkDialog.show(activity, R.string.ok, R.string.more, R.string.nice_thanks,
                (dialog, which) -> calls.add("ok"), dialog -> calls.add("dismissed"));
        press(ok, BUTTON_POSITIVE);
        assertEquals(Arrays.asList("confirmed", "refused", "no", "ok", "dismissed"), calls);
        // force builds a dialog that cannot be cancelled by back or outside touches.
        assertFalse(shadowOf(OkDialog.force(activity, R.string.more)).isCancelable());
    }

    // [L12 dialogs] the error dialog is titled by the connectivity reason and shown once at a time
    @Test
    public void errorDialogTitledByConnectivityReasonShowsOneAtATime() {
        // Turning airplane mode on in global settings makes ErrorDialog choose the flight mode
        // title.
        Settings.Global.putInt(activity.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        ErrorDialog errorDialog = ErrorDialog.with(activity).show();
        AlertDialog dialog = latest();
        assertEquals(activity.getString(R.string.flight_mode_active), text(dialog, androidx.appcompat.R.id.alertTitle));

        errorDialog.show();
        // Showing again while it is visible keeps the same dialog instead of stacking a second
        // one.
        assertSame(dialog, latest());
        press(dialog, BUTTON_POSITIVE);
        assertFalse(errorDialog.isVisible());
        errorDialog.show();
        // Once dismissed, the next show builds a new dialog.
        assertNotSame(dialog, latest());
    }

    // [L12 dialogs] a load dialog hidden before its delay never shows; one left alone does
    @Test
    public void loadDialogHiddenBeforeItsDelayNeverShows() {
        LoadDialog.with(activity).showDelayed();
        idleFor(300);
        // The first request is left alone and this second one is hidden at once; over 1300 ms in
        // all only one dialog appears, so the hidden request never shows.
        LoadDialog.with(activity).showDelayed().hide();
        idleFor(1000);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // An explicit 100 ms delay, so idling 200 ms shows it; the second argument binds the
        // dialog to the activity.
        LoadDialog bound = LoadDialog.with(activity, activity).showDelayed(100);
        idleFor(200);
        bound.setMessage("Loading");
        // setMessage on a shown dialog updates its message view in place.
        assertEquals("Loading", text(latest(), R.id.message));
        bound.hide();
        assertFalse(latest().isShowing());

        // show() returns the LoadDialog, and its dialog field exposes the AlertDialog actually on
        // screen.
        AlertDialog cancelled = bound.show().dialog;
        cancelled.cancel();
        // Idling zero time runs the cancel handling queued on the looper, after which isVisible
        // reports false and the next show builds a new dialog.
        idleFor(0);
        assertFalse(bound.isVisible());
        assertNotSame(cancelled, bound.show().dialog);
    }

    // [L12 dialogs] the progress dialog takes message and progress once shown
    @Test
    public void progressDialogTakesMessageAndProgressOnceShown() {
        ProgressDialog progress = ProgressDialog.with(activity).setMessage("early").show();
        AlertDialog dialog = latest();
        // A message set before show is not applied, so the view starts empty.
        assertEquals("", text(dialog, R.id.message));
        // Setters called after show take effect and chain on the same ProgressDialog.
        progress.setMessage("Saving").setProgress(40);
        assertEquals("Saving", text(dialog, R.id.message));
        assertEquals(40, ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress());
        progress.hide();
        assertFalse(dialog.isShowing());

        AlertDialog cancelled = progress.show().dialog;
        cancelled.cancel();
        idleFor(0);
        assertFalse(progress.isVisible());
        // After a cancel, show brings up a dialog that is on screen again.
        assertTrue(progress.show().dialog.isShowing());
    }

    // [L12 dialogs] a feature notice shows once per title and text
    @Test
    public void featureDialogShowsOncePerTitleAndText() {
        FeatureDialog.show(activity, R.string.ok, R.string.more);
        AlertDialog dialog = latest();
        assertEquals(activity.getString(R.string.nice_thanks), dialog.getButton(BUTTON_POSITIVE).getText().toString());
        // Pressing the thanks button marks this title and text as seen.
        press(dialog, BUTTON_POSITIVE);

        FeatureDialog.show(activity, R.string.ok, R.string.more);
        // The same title and text show nothing new, so the latest dialog is still the old one.
        assertSame(dialog, latest());
        // Only the text differs here, yet a new notice appears, so seen notices are told apart by
        // title and text together.
        FeatureDialog.show(activity, R.string.ok, R.string.done);
        assertNotSame(dialog, latest());
    }

    // [L12 dialogs] multiple choice: two picked, one unpicked, then done
    @Test
    public void multipleChoiceDialogFinishesWithTheSelection() {
        // S2 starts checked; each tap reports position and new state, and finishing reports the
        // positions left selected.
        MultipleChoiceDialog.create("Lines").addItem("S1", false).addItem("S2", true).addItem("S3", false)
                .setOnSelectListener((position, selected) -> calls.add(position + ":" + selected))
                .setOnFinishListener(calls::add)
                .show(fragments);
        AlertDialog dialog = latest();
        assertEquals(activity.getString(R.string.done), dialog.getButton(BUTTON_POSITIVE).getText().toString());
        tap(dialog.getListView(), 0);
        tap(dialog.getListView(), 2);
        // Tapping the pre-checked S2 unchecks it, giving "1:false" and leaving positions 0 and 2
        // for the finish listener.
        tap(dialog.getListView(), 1);
        press(dialog, BUTTON_POSITIVE);
        assertEquals(Arrays.asList("0:true", "2:true", "1:false", Arrays.asList(0, 2)), calls);
        assertFalse(dialog.isShowing());
    }

    // [L12 dialogs] single choice of names: the given position is checked, a tap reports and closes
    @Test
    public void singleChoiceDialogReportsTheTappedPosition() {
        // Position 1 is pre-checked; the listener receives the tapped index.
        SingleChoiceDialog.create("Sort").setItems(new ArrayList<>(Arrays.asList("Time", "Name")), 1, calls::add)
                .show(fragments);
        AlertDialog dialog = latest();
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        tap(dialog.getListView(), 0);
        // A single tap both reports position 0 and closes the dialog, with no confirm button in
        // between.
        assertEquals(Arrays.asList(0), calls);
        assertFalse(dialog.isShowing());
    }

    // [L12 dialogs] single choice with icons: rows marked by key, icon hidden at 0, a tap reports the choice
    @Test
    public void iconChoiceDialogReportsTheTappedChoice() {
        ArrayList<Choice> choices = new ArrayList<>(Arrays.asList(
                Choice.with("train", "Train", R.drawable.edit_black), Choice.with("bus", "Bus")));
        // The selected choice has the key "bus" but another label, and the bus row still comes up
        // checked, so rows are matched by key.
        com.galdato.serenity4.app.dialog.choice.SingleChoiceDialog.create("Mode", choices, Choice.with("bus", "other label"))
                .setListener(calls::add).show(fragments);
        AlertDialog dialog = latest();
        RecyclerView list = dialog.findViewById(R.id.recycler_list);
        // A RecyclerView creates its rows only during layout, so without this measure and layout
        // getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View train = list.getChildAt(0);
        View bus = list.getChildAt(1);
        assertFalse(((RadioButton) train.findViewById(R.id.radio_button)).isChecked());
        assertTrue(((RadioButton) bus.findViewById(R.id.radio_button)).isChecked());
        assertEquals(View.VISIBLE, train.findViewById(R.id.icon).getVisibility());
        // Bus was built without an icon, which hides its icon view, while the train row keeps its
        // icon visible.
        assertEquals(View.GONE, bus.findViewById(R.id.icon).getVisibility());

        train.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener receives the Choice object itself, checked here by its key.
        assertEquals("train", ((Choice) calls.get(0)).getKey());
        assertFalse(dialog.isShowing());
    }

    // [L12 dialogs] developer information: "more" opens the homepage and stays, OK closes
    @Test
    public void developerInformationDialogOpensHomepageAndStaysOpen() {
        DeveloperInformationDialog.show(fragments);
        AlertDialog dialog = latest();
        // The neutral button starts a view of the homepage address and leaves the dialog open.
        press(dialog, BUTTON_NEUTRAL);
        assertEquals(activity.getString(R.string.developer_homepage),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(dialog.isShowing());
        press(dialog, BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }
}

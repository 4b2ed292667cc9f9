/*
 * Exercises the app's custom widgets inside Robolectric activities and asserts observable results:
 * visibility, text, layout values and fired callbacks. FormActivity builds in code a frame holding
 * a date field, and the frame's id later serves as the fragment container. Most checks follow one
 * pattern: act on a view, drain the main looper with idle so animations and delayed posts finish,
 * then assert. In the second test, listeners push strings into one events list, and a single
 * assertion then checks their exact order across links, search, switch and popup.
 */
package com.galdato.serenity4.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.R;
import com.galdato.serenity4.converter.TimeConverter;
import com.galdato.serenity4.navigation.Navigator;
import com.galdato.serenity4.view.animation.Collapse;
import com.galdato.serenity4.view.animation.Expand;
import com.galdato.serenity4.view.builder.ViewBuilder;
import com.galdato.serenity4.view.form.DatePickerField;
import com.galdato.serenity4.view.button.RoundIcon;
import com.galdato.serenity4.view.button.ToolbarIcon;
import com.galdato.serenity4.view.holder.SharedViewHolder;
import com.galdato.serenity4.view.image.BitmapLoader;
import com.galdato.serenity4.view.image.ImageViewer;
import com.galdato.serenity4.view.link.LinkView;
import com.galdato.serenity4.view.link.MoreLinkView;
import com.galdato.serenity4.view.popup.PopupMenu;
import com.galdato.serenity4.view.popup.PopupMenuItem;
import com.galdato.serenity4.view.popup.PopupMenuView;
import com.galdato.serenity4.view.popup.PopupMenuWithIcons;
import com.galdato.serenity4.view.progress.DelayedProgressBar;
import com.galdato.serenity4.view.search.SearchView;
import com.galdato.serenity4.view.settings.SwitchSettingView;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ViewWidgetsTest extends RobolectricTest {

    /** A form screen: a date field, and the frame that Navigator replaces. */
    public static class FormActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The field needs an id so that Android saves and restores its view state on
            // recreation, which the first test relies on. master_frame is the container that the
            // second test's fragment transactions target.
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.master_frame);
            DatePickerField field = new DatePickerField(this);
            field.setId(R.id.layout);
            frame.addView(field);
            setContentView(frame);
        }
    }

    /**
     * Unlike a plain idle, idleFor also runs tasks posted with delays of up to one second; the
     * height animations and the delayed progress bar depend on it.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }

    /**
     * Both events carry time 0 and go to the view passed in, which routes them to the child under
     * (x, y) in its own coordinates.
     */
    static void tap(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    // [L27 views] a date picked in DatePickerField is shown and restored after recreation; clear resets it
    @Test
    public void pickedDateIsShownAndRestoredAfterRecreation() {
        ActivityController<FormActivity> controller = Robolectric.buildActivity(FormActivity.class).setup();
        DatePickerField field = controller.get().findViewById(R.id.layout);
        // A difference of one day makes the dialog open on tomorrow's day of month, as the next
        // assertion checks.
        field.setDateDiff(1);
        field.findViewById(R.id.value).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(new DateTime().plusDays(1).getDayOfMonth(), dialog.getDatePicker().getDayOfMonth());
        // DatePicker months count from zero, so month index 4 becomes 05 in the stored string.
        dialog.updateDate(2024, 4, 17);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024-05-17 00:00:00", field.getDate());

        // recreate builds a new activity and a new field, so the field is looked up again. Its
        // date and its formatted label must come back from saved state.
        controller.recreate();
        field = controller.get().findViewById(R.id.layout);
        assertEquals("2024-05-17 00:00:00", field.getDate());
        assertEquals(TimeConverter.get().date(new DateTime(2024, 5, 17, 0, 0), true),
                ((TextView) field.findViewById(R.id.value)).getText().toString());

        field.findViewById(R.id.clear).performClick();
        assertNull(field.getDate());
    }

    // [L27 views] builder, height animations, links, delayed progress, search, switch row, icons, popup menus, bitmap loader, shared views and image viewer
    @Test
    public void viewsDoTheirCoreJobs() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(FormActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        ViewGroup frame = activity.findViewById(R.id.master_frame);

        SwipeRefreshLayout refresh = ViewBuilder.with(activity).buildSwipeRefreshLayout();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, refresh.getLayoutParams().height);
        assertEquals(9001, refresh.getId());
        TextView text = new TextView(activity);
        text.setText("Some text");
        frame.addView(text);
        // The text is laid out before Collapse runs, and each idle lets an animation finish before
        // visibility is checked.
        idle();
        Collapse.view(text);
        idle();
        assertEquals(View.GONE, text.getVisibility());
        Expand.view(text);
        idle();
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, text.getLayoutParams().height);
        // a hidden banner whose height follows the width expands towards its laid-out height
        ImageView banner = new ImageView(activity);
        banner.setAdjustViewBounds(true);
        banner.setImageBitmap(Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888));
        banner.setVisibility(View.GONE);
        frame.addView(banner);
        Expand.view(banner);
        // This is read right after Expand.view and before any animation frame runs; the banner's
        // final height must equal it.
        int targetHeight = banner.getMeasuredHeight();
        idle();
        assertEquals(banner.getHeight(), targetHeight);

        LinkView link = new LinkView(activity, "Open", v -> events.add("link"));
        MoreLinkView more = new MoreLinkView(activity, v -> events.add("more"));
        // Clicking each inner layout child fires the listener passed to that view's constructor.
        link.findViewById(R.id.layout).performClick();
        more.findViewById(R.id.layout).performClick();
        assertEquals("Open", ((TextView) link.findViewById(R.id.text)).getText().toString());

        DelayedProgressBar progress = new DelayedProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        frame.addView(progress);
        progress.setVisibility(View.GONE);
        // The later, lower value 20 is expected not to replace 30. After 400 ms the bar is still
        // gone, and within the following second it shows; reaching 100 hides it again.
        progress.setProgress(30);
        progress.setProgress(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, progress.getVisibility());
        idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(30, progress.getProgress());
        progress.setProgress(100);
        idle();
        assertEquals(View.GONE, progress.getVisibility());

        SearchView search = new SearchView(activity);
        // END sets only the horizontal gravity, so the 160-pixel-wide search view sits at the
        // frame's top. Half its height is therefore its vertical middle in frame coordinates.
        frame.addView(search, new FrameLayout.LayoutParams(160, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
        idle();
        search.setOnQueryChangeListener(query -> events.add("query " + query));
        search.setOnQuerySubmitListener(query -> events.add("submit " + query));
        // setQuery fires the change listener and the IME search action fires the submit listener,
        // giving the first two search events.
        search.setQuery("berlin");
        ((EditText) search.findViewById(R.id.query)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A tap 80 pixels in, the middle of the view, leaves the query alone; a tap 5 pixels from
        // the right edge clears it.
        tap(frame, search.getLeft() + 80, search.getHeight() / 2);
        assertEquals("berlin", search.getQuery());
        tap(frame, search.getRight() - 5, search.getHeight() / 2);
        assertEquals("", search.getQuery());

        SwitchSettingView setting = new SwitchSettingView(activity);
        setting.setOnCheckedChangedListener((button, checked) -> events.add("checked " + checked));
        setting.findViewById(R.id.layout).performClick();
        assertTrue(setting.isChecked());
        // No checked false event appears in the expected list, so passing false as the second
        // argument changes the switch without notifying.
        setting.setChecked(false, false);
        assertFalse(setting.isChecked());

        PopupMenuView popup = new PopupMenuView(activity);
        popup.setPopupMenu(PopupMenu.with(List.of(PopupMenuItem.with(R.drawable.edit_black, "Edit", item -> events.add("popup " + item.getLabel()))))).show();
        assertEquals(View.VISIBLE, popup.getVisibility());
        popup.findViewById(R.id.popup_menu_item).performClick();

        RoundIcon round = new RoundIcon(activity);
        round.setIcon(R.drawable.edit_black);
        round.setIconSize(24);
        assertNotNull(((ImageView) round.findViewById(R.id._icon)).getDrawable());
        // The size is expected to be used unchanged as the icon's layout width.
        assertEquals(24, round.findViewById(R.id._icon).getLayoutParams().width);
        ToolbarIcon toolbarIcon = new ToolbarIcon(activity);
        toolbarIcon.setIcon(R.drawable.edit_black);
        assertNotNull(((ImageView) toolbarIcon.findViewById(R.id.icon)).getDrawable());
        PopupMenuWithIcons menuWithIcons = new PopupMenuWithIcons(activity, text);
        menuWithIcons.getMenu().add("Share").setIcon(R.drawable.edit_black);
        menuWithIcons.show();
        assertEquals(menuWithIcons, ShadowPopupMenu.getLatestPopupMenu());
        // Reads the framework PopupMenu's private mPopup helper and its mForceShowIcon flag by
        // reflection, so this check depends on those internal field names in the Android code
        // Robolectric runs.
        Field popupHelper = android.widget.PopupMenu.class.getDeclaredField("mPopup");
        popupHelper.setAccessible(true);
        Object helper = popupHelper.get(menuWithIcons);
        Field forceShowIcon = helper.getClass().getDeclaredField("mForceShowIcon");
        forceShowIcon.setAccessible(true);
        assertTrue(forceShowIcon.getBoolean(helper));

        // The order follows the calls above; the query events after submit come from the taps on
        // the search view.
        assertEquals(List.of("link", "more", "query berlin", "submit berlin", "query ", "query null", "checked true", "popup Edit"), events);

        ImageView picture = new ImageView(activity);
        frame.addView(picture);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(activity.getCacheDir(), "picture.png");
        Files.write(file.toPath(), png.toByteArray());
        // Requesting 2 by 2 from a 4 by 4 picture is expected to give a bitmap 2 pixels wide.
        assertEquals(2, BitmapLoader.get().loadBitmap(file.getPath(), 2, 2).getWidth());
        ImageViewer viewer = ImageViewer.newInstance(png.toByteArray());
        // A placeholder fragment is committed synchronously into master_frame first, so
        // animateReplace has a fragment to replace.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.master_frame, new androidx.fragment.app.Fragment()).commitNow();
        // The picture is shared under the name picture, and the test then expects that name to be
        // its transition name.
        Navigator.get().animateReplace(activity.getSupportFragmentManager(), viewer, SharedViewHolder.create().add("picture", picture));
        idle();
        assertEquals("picture", ViewCompat.getTransitionName(picture));
        assertNotNull(((ImageView) viewer.getView().findViewById(R.id.full_screen_image)).getDrawable());
        // Clicking close is expected to remove the viewer from its fragment manager.
        viewer.getView().findViewById(R.id.close).performClick();
        assertFalse(viewer.isAdded());
    }
}

/*
 * Checks with Robolectric that each row holder of a settings-style list binds its item into a row
 * built in code. RowAdapter maps each item class to a holder view type. It builds a vertical
 * LinearLayout carrying exactly the child ids that holder reads. Before each test, createActivity
 * attaches the adapter to a RecyclerView inside a resumed activity. show submits the items and
 * drains the main looper, after which row and text look up the bound holder by adapter position.
 * Item listeners append tags to clicks, so the tests can assert both which callbacks fired and in
 * what order.
 */
package com.galdato.serenity4.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.R;
import com.galdato.serenity4.cache.SharedPreferenceCache;
import com.galdato.serenity4.view.actionbar.Action;
import com.galdato.serenity4.view.actionbar.ActionBar;
import com.galdato.serenity4.view.actionbar.ActionList;
import com.galdato.serenity4.view.actionbar.ActionListViewHolder;
import com.galdato.serenity4.view.header.simple.SimpleHeaderItem;
import com.galdato.serenity4.view.header.simple.SimpleHeaderViewHolder;
import com.galdato.serenity4.view.info.Info;
import com.galdato.serenity4.view.info.InfoViewHolder;
import com.galdato.serenity4.view.link.Link;
import com.galdato.serenity4.view.link.LinkViewHolder;
import com.galdato.serenity4.view.link.MoreLink;
import com.galdato.serenity4.view.link.MoreLinkViewHolder;
import com.galdato.serenity4.view.list.RecyclerView;
import com.galdato.serenity4.view.list.separator.Separator;
import com.galdato.serenity4.view.list.separator.SeparatorViewHolder;
import com.galdato.serenity4.view.settings.SettingsButton;
import com.galdato.serenity4.view.settings.SettingsButtonViewHolder;
import com.galdato.serenity4.view.settings.SwitchSetting;
import com.galdato.serenity4.view.settings.SwitchSettingView;
import com.galdato.serenity4.view.settings.SwitchSettingViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ViewRowsTest extends RobolectricTest {

    /** A settings-like adapter: one view type per item class, each row built in code with the ids its holder looks up. */
    static class RowAdapter extends RecyclerView.Adapter<Object> {
        /**
         * The checks run in declaration order and the first match wins. An item matched by none of
         * them, such as the ActionList at position 7 of the first test, falls through to the
         * action-list type, so a new item class needs its own branch above the fallback.
         */
        @Override
        public int getItemViewType(int position) {
            Object item = getItem(position);
            if (item instanceof SimpleHeaderItem) return SimpleHeaderViewHolder.VIEW_TYPE;
            if (item instanceof Info) return InfoViewHolder.VIEW_TYPE;
            if (item instanceof Link) return LinkViewHolder.VIEW_TYPE;
            if (item instanceof MoreLink) return MoreLinkViewHolder.VIEW_TYPE;
            if (item instanceof Separator) return SeparatorViewHolder.VIEW_TYPE;
            if (item instanceof SettingsButton) return SettingsButtonViewHolder.VIEW_TYPE;
            if (item instanceof SwitchSetting) return SwitchSettingViewHolder.VIEW_TYPE;
            return ActionListViewHolder.VIEW_TYPE;
        }

        /**
         * The case labels compile only while each VIEW_TYPE is a compile-time constant. Every
         * holder receives this adapter, and its row carries only the ids listed beside it; the
         * more-link and separator rows get no child views here.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context c = parent.getContext();
            switch (viewType) {
                case SimpleHeaderViewHolder.VIEW_TYPE: return new SimpleHeaderViewHolder(row(c, new TextView(c), R.id.text, new View(c), R.id.cancel_icon, new View(c), R.id.cancel_click_area), this);
                case InfoViewHolder.VIEW_TYPE: return new InfoViewHolder(row(c, new TextView(c), R.id.title, new TextView(c), R.id.text), this);
                case LinkViewHolder.VIEW_TYPE: return new LinkViewHolder(row(c, new ImageView(c), R.id.icon, new TextView(c), R.id.text, new View(c), R.id.caret), this);
                case MoreLinkViewHolder.VIEW_TYPE: return new MoreLinkViewHolder(row(c), this);
                case SeparatorViewHolder.VIEW_TYPE: return new SeparatorViewHolder(row(c), this);
                case SettingsButtonViewHolder.VIEW_TYPE: return new SettingsButtonViewHolder(row(c, new View(c), R.id.button, new TextView(c), R.id.title), this);
                case SwitchSettingViewHolder.VIEW_TYPE: return new SwitchSettingViewHolder(row(c, new SwitchSettingView(c), R.id.switch_setting), this);
                default: return new ActionListViewHolder(row(c, new View(c), R.id.top_separator, new ActionBar(c), R.id.action_bar, new View(c), R.id.bottom_separator), this);
            }
        }

        /**
         * Consumes its arguments in pairs, each a View followed by its Integer id, and adds the
         * views top to bottom. For example, row(c, title, R.id.title, body, R.id.text) loops with
         * i = 0 and 2 and yields two children. An odd count fails on viewsAndIds[i + 1], a
         * misplaced type fails its cast, and no arguments give an empty row.
         */
        static LinearLayout row(Context context, Object... viewsAndIds) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < viewsAndIds.length; i += 2) {
                ((View) viewsAndIds[i]).setId((Integer) viewsAndIds[i + 1]);
                row.addView((View) viewsAndIds[i]);
            }
            return row;
        }
    }

    Activity activity;
    RecyclerView recyclerView;
    RowAdapter adapter;
    /**
     * The first test compares this whole list, so the order of the clicks matters as well as their
     * number.
     */
    List<Object> clicks = new ArrayList<>();

    @Before
    public void createActivity() {
        // setup() takes the activity through create, start and resume, so the RecyclerView set as
        // content is attached and laid out once the looper runs.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView);
        adapter = new RowAdapter();
        recyclerView.with(adapter, false);
    }

    void show(Object... items) {
        // List.of rejects null items, and the copy gives the adapter its own mutable list.
        // Draining the main looper lets pending binding and layout run before the test reads view
        // holders.
        adapter.submitList(new ArrayList<>(List.of(items)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws a NullPointerException when no holder is found at that position.
     */
    View row(int position) { return recyclerView.findViewHolderForAdapterPosition(position).itemView; }

    String text(int position, int id) { return ((TextView) row(position).findViewById(id)).getText().toString(); }

    // [L7 rows] each row holder binds its item
    @Test
    public void rowHoldersBindTheirItems() {
        // A delete link is expected to draw its text in the delete_link colour and to hide its
        // caret, as row 2 checks below.
        Link deleteLink = new Link("Delete", v -> clicks.add("link"));
        deleteLink.setIsDeleteLink(true);
        SwitchSetting setting = new SwitchSetting("Push", "On arrival", "Sends a note", true);
        View.OnClickListener actionClick = v -> clicks.add("action");
        ActionList actions = new ActionList();
        actions.add(new Action(R.drawable.edit_black, "Edit", actionClick));
        // Positions: 0 header, 1 info, 2 delete link, 3 more link, 4 separator, 5 settings button,
        // 6 switch, 7 action list.
        show(new SimpleHeaderItem("news", "News", false), new Info("Title", "Body"), deleteLink,
                new MoreLink(v -> clicks.add("more")), new Separator(),
                new SettingsButton("Settings", v -> clicks.add("settings")), setting, actions);

        // A header whose last argument is false keeps its cancel icon gone; the second test shows
        // the icon visible when that argument is true.
        assertEquals("News", text(0, R.id.text));
        assertEquals(View.GONE, row(0).findViewById(R.id.cancel_icon).getVisibility());
        assertEquals("Title", text(1, R.id.title));
        assertEquals("Body", text(1, R.id.text));
        assertEquals("Delete", text(2, R.id.text));
        assertEquals(ContextCompat.getColor(activity, R.color.delete_link), ((TextView) row(2).findViewById(R.id.text)).getCurrentTextColor());
        assertEquals(View.GONE, row(2).findViewById(R.id.caret).getVisibility());
        // The link and more-link listeners fire from the row views themselves, the settings
        // listener from the button child and the action listener from the bar's action view. The
        // expected tags link, more, settings, action follow the order of these clicks.
        row(2).performClick();
        row(3).performClick();
        assertEquals("Settings", text(5, R.id.title));
        row(5).findViewById(R.id.button).performClick();
        SwitchSettingView switchView = row(6).findViewById(R.id.switch_setting);
        assertTrue(switchView.isChecked());
        assertEquals("Push", text(6, R.id.title));
        ActionBar actionBar = row(7).findViewById(R.id.action_bar);
        assertEquals(1, actionBar.getActionCount());
        assertEquals("Edit", ((TextView) actionBar.findViewById(R.id.title)).getText().toString());
        actionBar.findViewById(R.id.action).performClick();
        assertEquals(List.of("link", "more", "settings", "action"), clicks);

        // a reused row: a plain link loses the delete tint, another list replaces the actions
        ((LinkViewHolder) recyclerView.findViewHolderForAdapterPosition(2)).bind(new Link("Open", null));
        // Binding directly through the holder reuses the same row views. The test therefore
        // expects the plain link colour and no icon colour filter to replace the earlier delete
        // styling.
        assertEquals(ContextCompat.getColor(activity, R.color.link), ((TextView) row(2).findViewById(R.id.text)).getCurrentTextColor());
        assertNull(((ImageView) row(2).findViewById(R.id.icon)).getColorFilter());
        ActionList share = new ActionList();
        share.add(new Action(R.drawable.edit_black, "Share", actionClick));
        ((ActionListViewHolder) recyclerView.findViewHolderForAdapterPosition(7)).bind(share);
        // actionBar is the view found before the rebind. A count of one, labelled Share, shows
        // that binding replaces the previous actions instead of appending to them.
        assertEquals(1, actionBar.getActionCount());
        assertEquals("Share", ((TextView) actionBar.findViewById(R.id.title)).getText().toString());
    }

    // [L7 rows] a cancelable header records its cancellation and removes its row
    @Test
    public void cancelledHeaderIsRememberedAndRemoved() {
        // The true last argument makes the header cancelable, which shows its cancel icon.
        show(new SimpleHeaderItem("tips", "Tips", true), new Info("Title", "Body"));
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.cancel_icon).getVisibility());

        // a second quick tap, before the removal has run, does nothing more
        View cancel = row(0).findViewById(R.id.cancel_click_area);
        // Both taps run before the looper is drained. One item left afterwards means the second
        // tap removed nothing more: neither the Info row nor the header a second time.
        cancel.performClick();
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, adapter.getItemCount());
        // The flag's key is made of the class name, the item id tips and a suffix. The news key
        // stays false because no header with that id was cancelled in this test.
        assertTrue(new SharedPreferenceCache(activity).getBoolean("SimpleHeaderItem.tips.hasBeenCancelled"));
        assertFalse(new SharedPreferenceCache(activity).getBoolean("SimpleHeaderItem.news.hasBeenCancelled"));
    }

    // [L7 rows] a cleared action bar is empty and can be filled again
    @Test
    public void clearedActionBarRefills() {
        // Built outside any list so that clear and addAction are tested on their own.
        ActionBar actionBar = new ActionBar(activity);
        actionBar.addAction(R.drawable.edit_black, "Edit", null);
        actionBar.clear();
        assertTrue(actionBar.isEmpty());
        actionBar.addAction(R.drawable.edit_black, "Edit", null);
        assertEquals(1, actionBar.getActionCount());
    }
}

/*
 * Tests the app's RecyclerView wrapper and its helpers on three 300-pixel rows of Identifiable
 * items. Before each test, showList builds a resumed activity, attaches an ItemAdapter through
 * with(adapter), submits items and drains the looper. Tests keep that same list and mutate it, and
 * moves made by dragging also show up in it. The tests cover lookup by id, scrolling, auto scroll
 * on insert, paging at the end, drag sorting, saved state and the scroll buttons.
 */
package com.galdato.serenity4.view.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.model.Identifiable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ViewListTest extends RobolectricTest {
    /**
     * The three rows do not all fit at once: the list starts away from the bottom, and a 10-pixel
     * scroll still leaves rows below for the scroll-down button.
     */
    static final int ROW_HEIGHT = 300;

    static class Item implements Identifiable {
        final int id;
        Item(int id) { this.id = id; }
        @Override public int getId() { return id; }
    }

    static class Holder extends RecyclerView.ViewHolder<Item> implements RecyclerView.ViewHolder.Draggable {
        /**
         * Set by the drag callbacks, so the drag test can check that both ran on the dragged
         * holder.
         */
        boolean dragged, dropped;
        Holder(View view, RecyclerView.Adapter adapter) { super(view, adapter); }
        @Override public void bind(Item item) { ((TextView) itemView).setText("item " + item.getId()); }
        @Override public boolean isDraggable() { return true; }
        @Override public void onDrag() { dragged = true; }
        @Override public void onDrop() { dropped = true; }
    }

    static class ItemAdapter extends RecyclerView.Adapter<Item> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ROW_HEIGHT));
            return new Holder(view, this);
        }
    }

    Activity activity;
    RecyclerView recyclerView;
    ItemAdapter adapter;
    List<Item> items;

    @Before
    public void showList() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new ItemAdapter();
        recyclerView.with(adapter);
        // Kept as a mutable field: the auto-scroll test appends to it and the drag test reads the
        // reordered ids from it.
        items = new ArrayList<>(List.of(new Item(11), new Item(12), new Item(13)));
        adapter.submitList(items);
        idle();
    }

    void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * The cast assumes with(adapter) installed a LinearLayoutManager.
     */
    int lastVisible() { return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition(); }

    String text(int position) { return ((TextView) recyclerView.findViewHolderForAdapterPosition(position).itemView).getText().toString(); }

    // [L6 list] three Identifiable items are bound, found and scrolled to by id
    @Test
    public void bindsItemsAndScrollsToAnItemById() {
        assertEquals("item 11", text(0));
        // Item does not override equals, yet a new instance with id 13 is found at position 2, so
        // the lookup cannot rely on equals.
        assertEquals(2, adapter.getItemPosition(new Item(13)));
        assertTrue(recyclerView.isScrolledToTop());
        assertFalse(recyclerView.isScrolledToBottom());

        RecyclerViewScroller.get().scrollToItemWithId(recyclerView, 13, false);
        idle();
        assertEquals(2, lastVisible());
        assertTrue(recyclerView.isScrolledToBottom());
        assertEquals("item 13", ((TextView) recyclerView.getViewHolder(items.get(2)).itemView).getText().toString());
    }

    // [L6 list] auto scroll: a row that arrives at the bottom is followed; away from the bottom it is not
    @Test
    public void autoScrollFollowsInsertsOnlyAtTheBottom() {
        // With auto scroll on and the list at the bottom, an insert at position 3 stays in view.
        // Once the list is scrolled to the top, an insert at position 4 leaves it there.
        recyclerView.autoScrollToBottom();
        recyclerView.scrollToBottom(false);
        idle();
        items.add(new Item(14));
        adapter.notifyItemInserted(3);
        idle();
        assertEquals(3, lastVisible());

        recyclerView.scrollToTop(false);
        idle();
        items.add(new Item(15));
        adapter.notifyItemInserted(4);
        idle();
        assertTrue(recyclerView.isScrolledToTop());
    }

    // [L6 list] infinite scroll and scroll listeners: reaching the end asks the Pageable for its next page
    @Test
    public void reachingTheEndLoadsTheNextPage() {
        List<Integer> scrolls = new ArrayList<>();
        // The one-slot array lets the anonymous Pageable change the count. canLoadNextPage turns
        // false after one page, so at most one load happens.
        int[] pages = {0};
        recyclerView.onScroll(rv -> scrolls.add(1)).infinityScroll(new Pageable() {
            @Override public boolean canLoadNextPage() { return pages[0] < 1; }
            @Override public void loadNextPage() { pages[0]++; }
        });
        // 100 pixels stays far from the end of the 900-pixel content, so no page loads; the later
        // scrolls reach the end.
        recyclerView.scrollBy(0, 100);
        assertEquals(0, pages[0]);
        recyclerView.scrollBy(0, 1000);
        recyclerView.scrollBy(0, 10);
        assertEquals(1, pages[0]);
        assertFalse(scrolls.isEmpty());
    }

    // [L6 list] drag sorting: a held row dragged down one row moves its item
    @Test
    public void dragMovesAnItem() {
        int[] moved = new int[2];
        recyclerView.sortable((from, to) -> { moved[0] = from; moved[1] = to; });
        idle();
        Holder first = (Holder) recyclerView.findViewHolderForAdapterPosition(0);
        long now = SystemClock.uptimeMillis();
        // The down event at y 50 falls in the first row, which spans 0 to 300, and startDrag picks
        // up that holder. Moves in 50-pixel steps up to y 400 then carry it past the second row's
        // top edge at 300.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        recyclerView.getItemTouchHelper().startDrag(first);
        for (int y = 100; y <= 100 + ROW_HEIGHT; y += 50)
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 100 + ROW_HEIGHT, 0));
        // One second lets the drop settle before the callbacks and the list order are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, moved[0]);
        assertEquals(1, moved[1]);
        assertEquals(12, items.get(0).getId());
        assertEquals(11, items.get(1).getId());
        assertTrue(first.dragged);
        assertTrue(first.dropped);
    }

    // [L6 list] saved state: hasState survives recreation, so an empty restored list is no longer "at the bottom"
    @Test
    public void savedStateKeepsHasState() {
        // The query runs before the state is saved. The restored view gets a new adapter and then
        // a one-item list, and is expected not to report being at the bottom.
        recyclerView.isScrolledToBottom();
        Parcelable state = recyclerView.onSaveInstanceState();
        RecyclerView restored = new RecyclerView(activity);
        restored.with(new ItemAdapter());
        restored.onRestoreInstanceState(state);
        ((ItemAdapter) restored.getAdapter()).submitList(List.of(new Item(1)));
        assertFalse(restored.isScrolledToBottom());
    }

    // [L6 list] scroll buttons show while rows lie beyond the screen and scroll to the end when clicked
    @Test
    public void scrollButtonsFollowTheListAndScrollIt() {
        ScrollDownButton down = new ScrollDownButton(activity);
        ScrollUpButton up = new ScrollUpButton(activity);
        for (View button : new View[] {down, up}) {
            activity.addContentView(button, new FrameLayout.LayoutParams(100, 100));
            button.setVisibility(View.GONE);
        }
        down.register(recyclerView);
        up.register(recyclerView);
        // After 10 pixels rows still lie below, which shows the down button; after a further row
        // height the list has left the top, which shows the up button.
        recyclerView.scrollBy(0, 10);
        assertEquals(View.VISIBLE, down.getVisibility());
        recyclerView.scrollBy(0, ROW_HEIGHT);
        assertEquals(View.VISIBLE, up.getVisibility());

        down.performClick();
        // Two seconds let the scroll finish; the down button then hides at the bottom, and the up
        // button hides back at the top.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(2, lastVisible());
        assertEquals(View.GONE, down.getVisibility());
        up.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(recyclerView.isScrolledToTop());
        assertEquals(View.GONE, up.getVisibility());
    }
}

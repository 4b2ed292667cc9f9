/*
 * Extends the platform list view with chainable setup methods that return the same view, scroll
 * helpers and state saving. with() installs a LinearLayoutManager when none is present and
 * attaches an Adapter, which many other methods need because they cast the layout manager or read
 * the adapter. The Adapter keeps the list last submitted so items can be found by id or equality,
 * and forwards binding and attach or detach events to this file's ViewHolder. When built with a
 * fragment, the Adapter clears its references on that lifecycle's destroy event. Each ViewHolder
 * reaches its adapter through a weak reference.
 */
package com.galdato.serenity4.view.list;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ListAdapter;

import com.galdato.serenity4.app.activity.SerenityActivity;
import com.galdato.serenity4.app.layout.Keyboard;
import com.galdato.serenity4.model.Finder;
import com.galdato.serenity4.model.Identifiable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {
    /**
     * Saved and restored through Icepick in the instance-state methods; it turns true after the
     * first isScrolledToBottom call, so the empty-view shortcut there applies only once per saved
     * state.
     */
    @icepick.State boolean hasState;
    ItemTouchHelper itemTouchHelper;

    public RecyclerView(Context context) { super(context); }
    public RecyclerView(Context context, AttributeSet attrs) { super(context, attrs); }
    public RecyclerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    /**
     * The adapter must already be set, because the scroller is also stored on it so
     * Adapter.onDestroy can release it.
     */
    public RecyclerView autoScrollToBottom() {
        AutoScroller autoScroller = new AutoScroller(this, AutoScroller.Target.BOTTOM);
        addOnScrollListener(autoScroller);
        getAdapter().autoScroller = autoScroller;
        return this;
    }

    public RecyclerView autoScrollToTop() {
        AutoScroller autoScroller = new AutoScroller(this, AutoScroller.Target.TOP);
        addOnScrollListener(autoScroller);
        getAdapter().autoScroller = autoScroller;
        return this;
    }

    @Override
    public Adapter getAdapter() {
        return (Adapter) super.getAdapter();
    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    /**
     * Finds the position with getItemPosition; the result is null when no holder for that position
     * is currently attached, for example when the row is off screen.
     */
    public ViewHolder<Object> getViewHolder(Object data) {
        return (ViewHolder) findViewHolderForAdapterPosition(getAdapter().getItemPosition(data));
    }

    /**
     * Reacts only when the user starts a touch drag, not to programmatic scrolls, and relies on
     * the adapter's fragment.
     */
    public RecyclerView hideKeyboardOnScroll() {
        onScrollState((newState) -> { if (newState == SCROLL_STATE_DRAGGING) Keyboard.hide(getAdapter().getFragment()); });
        return this;
    }
    public RecyclerView infinityScroll(Pageable pageable) {
        setVerticalScrollBarEnabled(false);
        addOnScrollListener(new InfinityScroller(this, pageable));
        return this;
    }

    public RecyclerView infinityScroll(Pageable pageable, boolean isReverse) {
        setVerticalScrollBarEnabled(false);
        addOnScrollListener(new InfinityScroller(this, pageable, isReverse));
        return this;
    }

    /**
     * Requires a LinearLayoutManager. The list counts as at the bottom when the first visible
     * index plus the number of laid-out children reaches the item count: first 5, 4 children and 9
     * items give 9 >= 9, true. Before any layout there are no children, so with 20 items the first
     * call returns true and later calls return false.
     */
    public boolean isScrolledToBottom() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstItemIndex = layoutManager.findFirstVisibleItemPosition();
        // findFirstVisibleItemPosition reports -1 when nothing is laid out, which would make the
        // sum one short.
        if (firstItemIndex < 0) firstItemIndex = 0;

        boolean result =
                (!hasState && visibleItemCount == 0) ||
                (firstItemIndex + visibleItemCount >= totalItemCount);
        hasState = true;
        return result;
    }

    public boolean isScrolledToTop() {
        return ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition() == 0;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Icepick unwraps its bundle and hands back the parent's state; failures are printed and
        // swallowed, and the super call is guarded too, so a mismatched saved state does not abort
        // the restore.
        try { state = icepick.Icepick.restoreInstanceState(this, state); } catch (Exception e) { e.printStackTrace(); }
        try {
            super.onRestoreInstanceState(state);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        // Wraps the parent state together with the @State fields; if that fails, the plain parent
        // state is returned.
        try { state = icepick.Icepick.saveInstanceState(this, state); } catch (Exception e) { e.printStackTrace(); }
        return state;
    }

    public RecyclerView onScroll(com.galdato.serenity4.view.list.OnScrollListener.Callback listener) {
        addOnScrollListener(new com.galdato.serenity4.view.list.OnScrollListener(listener));
        return this;
    }

    public RecyclerView onScrollState(OnScrollStateListener.Callback listener) {
        addOnScrollListener(new OnScrollStateListener(listener));
        return this;
    }

    /**
     * Setting the same adapter again makes the view drop its current rows and bind them anew.
     */
    public RecyclerView redraw() {
        setAdapter(getAdapter());
        return this;
    }

    public void scrollToBottom(boolean smooth) {
        if (smooth) {
            smoothScrollToPosition(getAdapter().getItemCount() - 1);
        }
        else {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    public void scrollToTop(boolean smooth) {
        if (smooth) {
            smoothScrollToPosition(0);
        }
        else {
            scrollToPosition(0);
        }
    }

    public RecyclerView setPaddingBottom(int padding) {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), padding);
        return this;
    }

    public RecyclerView setPaddingTop(int padding) {
        setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
        return this;
    }

    public RecyclerView sortable(ItemSortCallback.Listener listener) {
        itemTouchHelper = new ItemTouchHelper(ItemSortCallback.with(listener));
        itemTouchHelper.attachToRecyclerView(this);
        return this;
    }

    public RecyclerView with(Adapter adapter) {
        return with(adapter, true);
    }

    /**
     * The LinearLayoutManager is created only when none is set, and fixedSize is applied only
     * then; on later calls fixedSize is ignored.
     */
    public RecyclerView with(Adapter adapter, boolean fixedSize) {
        if (getLayoutManager() == null) {
            setLayoutManager(new LinearLayoutManager(getContext()));
            setHasFixedSize(fixedSize);
        }

        setAdapter(adapter);
        return this;
    }

    /**
     * Stores the list last given to submitList in itemList for direct lookups, and when built with
     * a fragment observes that fragment's lifecycle.
     */
    public static abstract class Adapter<T> extends ListAdapter implements LifecycleObserver {
        AutoScroller autoScroller;
        Fragment fragment;
        List<T> itemList;

        /**
         * No lifecycle observer is added and the fragment stays null; EmptyDiff makes every submit
         * replace all rows.
         */
        public Adapter() { super(new EmptyDiff<>()); }

        public Adapter(Fragment fragment, DiffUtil.ItemCallback<T> diff) {
            super(diff);
            this.fragment = fragment;

            // getViewLifecycleOwner throws while the fragment has no view, so the fragment's own
            // lifecycle is used then; with a view, ON_DESTROY arrives when the view is destroyed.
            Lifecycle lifecycle =
                    fragment.getView() != null ?
                    fragment.getViewLifecycleOwner().getLifecycle() :
                    fragment.getLifecycle();
            lifecycle.addObserver(this);
        }

        protected List<T> copyList(List list) {
            if (list != null) {
                return new ArrayList<>(list);
            }
            else {
                return new ArrayList<>();
            }
        }

        public AutoScroller getAutoScroller() {
            return autoScroller;
        }

        public Context getContext() {
            return getFragment().getContext();
        }

        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public T getItem(int position) {
            return (T) super.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).hashCode();
        }

        public List<T> getItemList() {
            return itemList;
        }

        /**
         * Identifiable items are matched by id through Finder, regardless of equals; other items
         * use equals through indexOf, which gives -1 when absent.
         */
        public int getItemPosition(T data) {
            if (data instanceof Identifiable) {
                return Finder.with(itemList).findPosition(((Identifiable) data).getId());
            }
            return itemList.indexOf(data);
        }

        /**
         * Changes itemList in place and reports a single move: moving 1 to 3 in [a, b, c, d]
         * removes b to get [a, c, d], then inserts it at index 3 for [a, c, d, b].
         */
        public void moveItem(int fromPosition, int toPosition) {
            T data = itemList.get(fromPosition);
            itemList.remove(fromPosition);
            itemList.add(toPosition, data);
            notifyItemMoved(fromPosition, toPosition);
        }

        public void notifyItemChanged(T data) {
            notifyItemChanged(getItemPosition(data));
        }


        /**
         * Each holder from onCreateViewHolder must be this file's ViewHolder, since it is cast
         * before bind.
         */
        @Override
        public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
            T data = getItem(position);
            ((RecyclerView.ViewHolder) holder).bind(data);
        }

        @Override
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            if (autoScroller != null) {
                autoScroller.onDestroy();
                autoScroller = null;
            }
            fragment = null;
            itemList = null;
        }

        @Override
        public void onViewAttachedToWindow(androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
            ((RecyclerView.ViewHolder) holder).onViewAttached();
            super.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(androidx.recyclerview.widget.RecyclerView.ViewHolder holder) {
            ((RecyclerView.ViewHolder) holder).onViewDetached();
            super.onViewDetachedFromWindow(holder);
        }

        @Override
        public void submitList(List list) {
            itemList = list;
            super.submitList(list);
        }

        /**
         * A fresh copy matters because ListAdapter ignores a list identical to the one it already
         * holds, and later edits to the caller's list stay out of the adapter.
         */
        public void submitListCopy(List list) {
            submitList(copyList(list));
        }
    }

    public static abstract class Diff<T> extends DiffUtil.ItemCallback<T> {}

    /**
     * Reports no two items as the same, so each submitted list removes and re-inserts every row.
     */
    public static class EmptyDiff<T> extends Diff<T> {
        @Override
        public boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem) { return false; }

        @Override
        public boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem) { return false; }
    }

    public static abstract class ViewHolder<T> extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
        /**
         * A weak reference does not keep the adapter alive; getAdapter returns null once it is
         * collected.
         */
        WeakReference<Adapter> adapter;

        public ViewHolder(View itemView, Adapter adapter) {
            super(itemView);
            this.adapter = new WeakReference<>(adapter);
        }

        public abstract void bind(T data);

        public Adapter getAdapter() {
            return adapter.get();
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public Fragment getFragment() {
            return adapter.get().getFragment();
        }

        public FragmentManager getParentFragmentManager() {
            return getFragment().getParentFragmentManager();
        }

        public String getString(int id) {
            return getContext().getString(id);
        }

        /**
         * Requires the item view's context to be a SerenityActivity.
         */
        public FragmentManager getTabFragmentManager() {
            return ((SerenityActivity) getContext()).getTabFragmentManager();
        }

        public void onViewAttached() {}

        public void onViewDetached() {}

        public interface Draggable {
            boolean isDraggable();
            void onDrag();
            void onDrop();
        }
    }
}

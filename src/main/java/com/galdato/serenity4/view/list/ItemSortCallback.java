/*
 * ItemTouchHelper asks getMovementFlags whether a row may move, calls onSelectedChanged when a
 * drag starts, onMove for each swap and clearView on release; the Draggable holder hears onDrag
 * and onDrop, while the adapter and the Listener hear each move.
 */
package com.galdato.serenity4.view.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;

/**
 * Lets the user drag Draggable rows up and down to reorder the adapter's list. There is no swipe.
 */
public class ItemSortCallback extends ItemTouchHelper.Callback {
    Listener listener;

    public ItemSortCallback(Listener listener) {
        this.listener = listener;
    }

    public static ItemTouchHelper.Callback with(Listener listener) {
        return new ItemSortCallback(listener);
    }

    protected boolean isDraggable(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
        return viewHolder instanceof RecyclerView.ViewHolder.Draggable && ((RecyclerView.ViewHolder.Draggable) viewHolder).isDraggable();
    }

    @Override
    public void clearView(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // onDrop reaches any Draggable holder, even one whose isDraggable is false, since only the
        // type is checked here.
        if (viewHolder instanceof RecyclerView.ViewHolder.Draggable) {
            ((RecyclerView.ViewHolder.Draggable) viewHolder).onDrop();
        }
    }

    @Override
    public int getMovementFlags(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
        // A holder must implement Draggable and report isDraggable as true to get up and down
        // flags; any other holder gets 0, so no drag starts on it.
        return isDraggable(viewHolder) ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
    }

    @Override
    public boolean onMove(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, @NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder target) {
        // Positions are read before moveItem, so the listener gets each single step; a drag across
        // several rows can report several moves, such as 0 to 1 and then 1 to 2.
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        ((RecyclerView) recyclerView).getAdapter().moveItem(fromPosition, toPosition);
        listener.onItemMoved(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper the adapter has already applied this move.
        return true;
    }

    @Override
    public void onSelectedChanged(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // onDrag fires only when a drag begins; the release is handled by clearView instead.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder instanceof RecyclerView.ViewHolder.Draggable) {
            ((RecyclerView.ViewHolder.Draggable) viewHolder).onDrag();
        }
    }

    @Override
    public void onSwiped(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int direction) {
        // Swipe is never enabled by getMovementFlags, so this is not reached.
    }

    public interface Listener {
        void onItemMoved(int fromPosition, int toPosition);
    }
}

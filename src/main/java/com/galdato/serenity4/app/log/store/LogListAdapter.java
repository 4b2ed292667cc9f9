/*
 * Adapts log entries for the list. Items that are LogItem get LogItemViewHolder's view type and a
 * holder inflated from the log_item layout, while any other item gets type 0 and a null holder.
 * LogItemDiff is handed to the base adapter so old and new entries can be compared.
 */
package com.galdato.serenity4.app.log.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.list.RecyclerView;

import java.util.Objects;

public class LogListAdapter extends RecyclerView.Adapter
{
  public LogListAdapter(Fragment fragment)
  {
    super(fragment, new LogItemDiff());
  }


  @Override
  public int getItemViewType(int position)
  {
    Object item = getItem(position);

    if( item instanceof LogItem )
    {
      return LogItemViewHolder.VIEW_TYPE;
    }

    return 0;
  }


  @Nullable
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
  {
    if( viewType == LogItemViewHolder.VIEW_TYPE )
    {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_item, parent, false);
      return new LogItemViewHolder(view, this);
    }

    return null;
  }



  public static class LogItemDiff  extends RecyclerView.Diff<LogItem>
  {
    @Override
    public boolean areItemsTheSame(LogItem item, LogItem newItem)
    {
      // Identity is the id alone, so the old item's id must not be null.
      return item.getId().equals(newItem.getId());
    }


    @Override
    public boolean areContentsTheSame(LogItem item, LogItem newItem)
    {
      // Compares only the hashes of time, priority, tag and message, so a change to any other
      // field does not count as a content change.
      return getHash(item) == getHash(newItem);
    }


    protected int getHash(LogItem item)
    {
      return Objects.hash(item.getTime(),
                          item.getPriority(),
                          item.getTag(),
                          item.getMessage()
      );
    }
  }
}

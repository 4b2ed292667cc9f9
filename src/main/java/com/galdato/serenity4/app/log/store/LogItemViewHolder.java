/*
 * Binds one log entry to a list row: it fills the tag, formatted time and message, tints the tag
 * and message by priority, and on tap hides the keyboard and shares the entry as one line of text.
 * The adapter creates this holder for rows of its view type and calls bind for each entry shown.
 * The click listener is set again on every bind, so a recycled row always shares the entry it
 * currently shows.
 */
package com.galdato.serenity4.app.log.store;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.layout.Keyboard;
import com.galdato.serenity4.converter.TimeConverter;
import com.galdato.serenity4.converter.TimeParser;
import com.galdato.serenity4.media.share.ShareManager;
import com.galdato.serenity4.view.list.RecyclerView;

public class LogItemViewHolder extends RecyclerView.ViewHolder<LogItem>
{
  /**
   * Returned by the adapter's getItemViewType for log entries and checked in onCreateViewHolder to
   * pick this holder.
   */
  public static final int VIEW_TYPE = 1001;
  TimeParser timeParser = TimeParser.get();
  TimeConverter timeConverter = new TimeConverter();
  TextView tagView, timeView, messageView;

  public LogItemViewHolder(View view, RecyclerView.Adapter adapter)
  {
    super(view, adapter);
    this.tagView = view.findViewById(R.id.tag);
    this.timeView = view.findViewById(R.id.time);
    this.messageView = view.findViewById(R.id.message);
  }


  @Override
  public void bind(LogItem logItem)
  {
    tagView.setText(logItem.getTag());
    // The stored time is parsed into a date-time first and only then passed to the converter for
    // display.
    timeView.setText(timeConverter.todayTimeYesterdayTimeWeekdayTimeDateTime(getContext(), timeParser.dateTime(logItem.getTime()), true));
    messageView.setText(logItem.getMessage());
    bindPriority(logItem);
    itemView.setOnClickListener(view -> onItemClick(logItem));
  }


  protected void bindPriority(LogItem logItem)
  {
    // Verbose and unknown priorities share the verbose color
    @ColorRes int color = R.color.log_verbose;
    switch( logItem.getPriority() )
    {
      case Log.DEBUG:
        color = R.color.log_debug;
        break;

      case Log.INFO:
        color = R.color.log_info;
        break;

      case Log.WARN:
        color = R.color.log_warn;
        break;

      case Log.ERROR:
        color = R.color.log_error;
        break;
    }

    // The switch only picks a color resource id; here it is resolved to the actual color value
    // before both views use it.
    color = ContextCompat.getColor(getContext(), color);
    tagView.setTextColor(color);
    messageView.setTextColor(color);
  }


  protected void onItemClick(LogItem logItem)
  {
    Keyboard.hide(getFragment());
    // Shares the raw stored time value, not the formatted text shown in the row.
    String text = logItem.getTime() + " | " + logItem.getTag() + ": " + logItem.getMessage();
    ShareManager.get().share(getContext(), text);
  }
}

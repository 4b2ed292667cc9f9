/*
 * Shows a SwitchSetting item as a list row through the SwitchSettingView found once in the
 * constructor.
 */
package com.galdato.serenity4.view.settings;

import android.view.View;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.list.RecyclerView;

public class SwitchSettingViewHolder extends RecyclerView.ViewHolder<SwitchSetting> {
    public static final int VIEW_TYPE = 10091;

    SwitchSettingView switchSettingView;

    public SwitchSettingViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);

        switchSettingView = itemView.findViewById(R.id.switch_setting);
    }

    @Override
    public void bind(SwitchSetting item) {
        // update detaches the old listener before applying the item's checked state, so rebinding
        // does not fire the previous item's listener.
        switchSettingView.update(item);
    }
}

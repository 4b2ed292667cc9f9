package com.galdato.serenity4.navigation.chip;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * One page per chip, created through the FragmentFactory. Pages are identified by their chip's
 * tag, so a changed list keeps the page of each remaining chip.
 */
public class ChipPagerAdapter extends FragmentStateAdapter {

    FragmentFactory fragmentFactory;
    ChipList chipList;

    public ChipPagerAdapter(Fragment fragment, FragmentFactory fragmentFactory, ChipList chipList) {
        super(fragment);
        this.fragmentFactory = fragmentFactory;
        this.chipList = chipList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragmentFactory.createFragment(chipList.get(position));
    }

    @Override
    public int getItemCount() {
        return chipList.size();
    }

    @Override
    public long getItemId(int position) {
        return chipList.get(position).getTag().hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        for (ChipItem chipItem : chipList)
            if (chipItem.getTag().hashCode() == itemId)
                return true;
        return false;
    }

    public void updateChipList(ChipList chipList) {
        this.chipList = chipList;
        notifyDataSetChanged();
    }
}

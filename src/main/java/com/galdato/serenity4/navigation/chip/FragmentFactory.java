package com.galdato.serenity4.navigation.chip;

import androidx.fragment.app.Fragment;

/**
 * Creates the page fragment for a chip.
 */
public interface FragmentFactory {
    Fragment createFragment(ChipItem chipItem);
}

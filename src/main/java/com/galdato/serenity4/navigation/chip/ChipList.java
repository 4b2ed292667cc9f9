package com.galdato.serenity4.navigation.chip;

import java.util.ArrayList;

/**
 * The chips of one strip, under a tag that names the strip.
 */
public class ChipList extends ArrayList<ChipItem> {

    String tag;

    public ChipList(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}

package com.galdato.serenity4.navigation.chip;

/**
 * Posted on the main bus when a chip page has settled; carries the hash of the hosting fragment.
 */
public class ChipNavigationEvent {

    int fragmentHash;

    public ChipNavigationEvent(int fragmentHash) {
        this.fragmentHash = fragmentHash;
    }
}

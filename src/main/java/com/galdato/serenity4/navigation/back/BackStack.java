package com.galdato.serenity4.navigation.back;

import com.galdato.serenity4.reference.WeakStack;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * Holds items through weak references, so an entry on the stack never keeps its item alive.
 */
public class BackStack extends WeakStack<BackStack.Item> {
    // Skips references whose items have already been garbage collected
    public synchronized WeakReference<BackStack.Item> pop() {
        WeakReference<BackStack.Item> pop;
        do {
            pop = (WeakReference<Item>) super.pop();
        } while (pop.get() == null && !empty());
        return pop;
    }

    public void add(BackStack.Item item) {
        add(new WeakReference<>(item));
    }

    public boolean popBackStack() {
        if (!empty()) {
            // Returns false when the stack is empty or the popped item has already been collected.
            Reference<Item> item = pop();
            if (item != null) {
                Item backItem = item.get();
                if (backItem != null) {
                    return backItem.onBackPressed();
                }
            }
        }
        return false;
    }

    public interface Item {
        boolean onBackPressed();
    }
}

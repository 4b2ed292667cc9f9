/*
 * Keeps back-press handlers as weak references, so a handler that has been garbage collected is
 * skipped rather than kept alive. popBackStack takes the next live handler off the stack and lets
 * it decide whether the press was consumed.
 */
package com.galdato.serenity4.navigation.back;

import com.galdato.serenity4.reference.WeakStack;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BackStack extends WeakStack<BackStack.Item> {
    // Skips references whose items have already been garbage collected
    public synchronized WeakReference<BackStack.Item> pop() {
        WeakReference<BackStack.Item> reference;
        do {
            reference = super.pop();
        } while (reference.get() == null && !empty());
        return reference;
    }

    public void add(BackStack.Item item) {
        add(new WeakReference<>(item));
    }

    public boolean popBackStack() {
        if (!empty()) {
            Reference<Item> reference = pop();
            if (reference != null) {
                Item backItem = reference.get();
                if (backItem != null) {
                    // The item is removed before it runs, whatever it returns.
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

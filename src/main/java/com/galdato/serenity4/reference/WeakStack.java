package com.galdato.serenity4.reference;

import java.lang.ref.WeakReference;
import java.util.Stack;

/**
 * A last-in, first-out stack of weak references, so an entry never keeps its item alive.
 */
public class WeakStack<T> extends Stack<WeakReference<T>> {

    /**
     * Removes every entry that refers to the given item (or is the given reference), since the
     * inherited remove would only compare the reference objects.
     */
    @Override
    public synchronized boolean remove(Object item) {
        boolean isRemoved = false;
        for (int i = size() - 1; i >= 0; i--) {
            WeakReference<T> reference = get(i);
            if (reference == item || reference.get() == item) {
                removeElementAt(i);
                isRemoved = true;
            }
        }
        return isRemoved;
    }
}

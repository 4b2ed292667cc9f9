package com.galdato.serenity4.app.fragment;

/**
 * Posted on the main bus after the visible fragment has changed.
 */
public class FragmentTransactionEvent {
}

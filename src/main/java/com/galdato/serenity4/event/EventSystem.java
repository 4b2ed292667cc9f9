package com.galdato.serenity4.event;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The process-wide event buses: the main bus accepts posts on the main thread only, the any bus
 * on every thread.
 */
public class EventSystem {

    static Bus mainBus;
    static Bus anyBus;

    public static synchronized Bus getMainBus() {
        if (mainBus == null) {
            mainBus = new Bus(ThreadEnforcer.MAIN);
        }
        return mainBus;
    }

    public static synchronized Bus getAnyBus() {
        if (anyBus == null) {
            anyBus = new Bus(ThreadEnforcer.ANY);
        }
        return anyBus;
    }
}

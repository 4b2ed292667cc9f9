/*
 * Callback for a task's success; it carries no result value.
 */
package com.galdato.serenity4.model;

public interface Success {
    void onSuccess();
}

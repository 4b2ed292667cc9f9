/*
 * Implemented by anything that can be closed with one dismiss() call.
 */
package com.galdato.serenity4.app.dialog;

public interface Dismissable {

    void dismiss();
}

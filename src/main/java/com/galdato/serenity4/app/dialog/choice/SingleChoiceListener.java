/*
 * Receives the one Choice that was picked, passed to onSelected.
 */
package com.galdato.serenity4.app.dialog.choice;

public interface SingleChoiceListener {

    void onSelected(Choice choice);
}

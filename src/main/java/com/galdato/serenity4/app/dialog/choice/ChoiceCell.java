package com.galdato.serenity4.app.dialog.choice;

/**
 * A row of the choice list: the choice and whether it is the selected one.
 */
public class ChoiceCell {

    Choice choice;
    boolean selected;

    public ChoiceCell(Choice choice, boolean selected) {
        this.choice = choice;
        this.selected = selected;
    }

    public Choice getChoice() {
        return choice;
    }

    public boolean isSelected() {
        return selected;
    }
}

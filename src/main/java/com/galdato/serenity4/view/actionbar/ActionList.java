package com.galdato.serenity4.view.actionbar;

import java.util.ArrayList;

/**
 * The actions of one ActionListViewHolder row, in display order.
 */
public class ActionList extends ArrayList<Action> {
}

package com.galdato.serenity4.view.list.separator;

/**
 * Item of a separator row; it carries no data.
 */
public class Separator {
}

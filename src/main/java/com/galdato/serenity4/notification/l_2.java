/*
 * Declares an empty abstract class with no members.
 */
package com.galdato.serenity4.notification;

public abstract class l_2 {}

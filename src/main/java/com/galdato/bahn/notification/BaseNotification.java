/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.galdato.bahn.notification;

public abstract class BaseNotification {
}

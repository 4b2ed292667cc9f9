package com.galdato.serenity4.messaging;

/**
 * Posted on the any-thread bus when the push token is stored or registered at the API.
 */
public class TokenChangedEvent {
}

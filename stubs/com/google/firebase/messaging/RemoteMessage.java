package com.google.firebase.messaging;

/**
 * Stand-in for a Firebase push message.
 */
public class RemoteMessage {
}

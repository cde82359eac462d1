// Stand-in for the Getui push SDK's notification message (see the class comment).
package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's notification message; the app only passes it on.
 */
public class GTNotificationMessage {
}

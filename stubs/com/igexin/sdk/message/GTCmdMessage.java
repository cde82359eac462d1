// Stand-in for the Getui push SDK's command result message (see the class comment).
package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's command result message; the app only passes it on.
 */
public class GTCmdMessage {
}

// Stand-in for the Getui push SDK's pass-through message (see the class comment).
package com.igexin.sdk.message;

/**
 * Stand-in for the Getui push SDK's pass-through message: carries the raw payload bytes.
 */
public class GTTransmitMessage {
    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }
}

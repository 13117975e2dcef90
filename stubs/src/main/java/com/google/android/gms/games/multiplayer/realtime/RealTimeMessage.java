/*
 * Stand-in for the Google Play Games client library (a received real-time message), written for this project.
 */
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {

    private final byte[] data;

    public RealTimeMessage(byte[] data) {
        this.data = data;
    }

    /** The bytes the sender sent. */
    public byte[] getMessageData() {
        return data;
    }
}

/*
 * Stand-in for the Google Play Games client library (reliable message sent listener), written for
 * this project. Passed to GamesClient.sendReliableRealTimeMessage; may be null.
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeReliableMessageSentListener {

    /** The message with this token reached the recipient (status 0), or could not be delivered. */
    void onRealTimeMessageSent(int statusCode, int token, String recipientId);
}

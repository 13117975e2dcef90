/*
 * Stand-in for the Google Play Games client library (message listener), written for this project.
 * Set with RoomConfig.Builder.setMessageReceivedListener; hears the messages sent to this participant.
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface RealTimeMessageReceivedListener {

    /** A message arrived. */
    void onRealTimeMessageReceived(RealTimeMessage message);
}

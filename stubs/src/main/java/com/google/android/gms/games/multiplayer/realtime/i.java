/*
 * Stand-in for the Google Play Games client library (message listener), written for this project.
 * Set with the room configuration builder's a(i); hears the messages sent to this participant.
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface i {

    /** A message arrived. */
    void a(RealTimeMessage message);
}

/*
 * Stand-in for the Google Play Games client library (message listener), written for this project.
 * The second version's name for i: set with the room configuration builder, it hears the messages
 * sent to this participant.
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface l extends i {
}

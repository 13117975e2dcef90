/*
 * Stand-in for the Google Play Games client library, written for this project.
 * The second version's game activity implements this interface; the stand-in calls nothing on it.
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface f {
}

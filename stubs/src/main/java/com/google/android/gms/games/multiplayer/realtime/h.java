/*
 * Stand-in for the Google Play Games client library (room configuration), written for this project.
 * The second version's name for the factory e; it hands out the same configurations.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public class h {

    /** Auto-match criteria: between min and max other players picked by the service. */
    public static Bundle a(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        return e.a(minPlayers, maxPlayers, exclusiveBitMask);
    }

    /** A builder whose rooms report their updates to roomListener. */
    public static j a(b roomListener) {
        return e.a(roomListener);
    }
}

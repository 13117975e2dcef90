/*
 * Stand-in for the Google Play Games client library (room configuration builder), written for this project.
 * The second version builds its room configurations through this type (h.a(listener) hands out a g);
 * the main program's game activity implements it and calls none of these, so only builders override
 * them.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public interface j {

    /** Player ids to invite. */
    default j a(ArrayList<String> playerIds) {
        throw new UnsupportedOperationException("not a room configuration builder");
    }

    /** Listener of room and peer status. */
    default j a(b listener) {
        throw new UnsupportedOperationException("not a room configuration builder");
    }

    /** Listener of the messages that arrive. */
    default j a(RealTimeMessageReceivedListener listener) {
        throw new UnsupportedOperationException("not a room configuration builder");
    }

    /** Auto-match criteria, made by h.a(int, int, long). */
    default j a(Bundle criteria) {
        throw new UnsupportedOperationException("not a room configuration builder");
    }

    /** The game variant; auto-match pairs only equal variants. */
    default j a(int variant) {
        throw new UnsupportedOperationException("not a room configuration builder");
    }

    /** The invitation to accept (for GamesClient.joinRoom). */
    default j a(String invitationId) {
        throw new UnsupportedOperationException("not a room configuration builder");
    }

    /** The room configuration. */
    default e a() {
        throw new UnsupportedOperationException("not a room configuration builder");
    }
}

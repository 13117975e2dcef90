/*
 * Stand-in for the Google Play Games client library (room configuration), written for this project.
 * Built with g; read by the in-process room service.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class e {

    /** Keys of the auto-match criteria Bundle. */
    public static final String MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
    public static final String EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    public final b roomListener;
    public final b statusListener;
    public final RealTimeMessageReceivedListener messageListener;
    /** Player ids to invite; null for none. */
    public final ArrayList<String> invitees;
    /** Auto-match criteria made by a(int, int, long); null for no auto-match. */
    public final Bundle autoMatchCriteria;
    /** Only players asking for the same variant are auto-matched; -1 when none was given. */
    public final int variant;
    /** The invitation to accept; null when creating a room. */
    public final String invitationId;

    e(g builder) {
        roomListener = builder.roomListener;
        statusListener = builder.statusListener;
        messageListener = builder.messageListener;
        invitees = builder.invitees;
        autoMatchCriteria = builder.autoMatchCriteria;
        variant = builder.variant;
        invitationId = builder.invitationId;
    }

    /** Auto-match criteria: between min and max other players picked by the service. */
    public static Bundle a(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(MIN_AUTOMATCH_PLAYERS, minPlayers);
        criteria.putInt(MAX_AUTOMATCH_PLAYERS, maxPlayers);
        criteria.putLong(EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    /** A builder whose rooms report their updates to roomListener. */
    public static g a(b roomListener) {
        return new g(roomListener);
    }
}

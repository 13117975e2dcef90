/*
 * Stand-in for the Google Play Games client library (room configuration builder), written for this project.
 * Serves both versions: the main program names it g, the second version j (its interface).
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class g implements j {

    final b roomListener;
    b statusListener;
    RealTimeMessageReceivedListener messageListener;
    ArrayList<String> invitees;
    Bundle autoMatchCriteria;
    int variant = -1;
    String invitationId;

    g(b roomListener) {
        this.roomListener = roomListener;
    }

    /** Player ids to invite. */
    @Override
    public g a(ArrayList<String> playerIds) {
        invitees = playerIds;
        return this;
    }

    /** Listener of room and peer status. */
    @Override
    public g a(b listener) {
        statusListener = listener;
        return this;
    }

    /** Listener of the messages that arrive. */
    @Override
    public g a(RealTimeMessageReceivedListener listener) {
        messageListener = listener;
        return this;
    }

    /** Auto-match criteria, made by e.a(int, int, long). */
    @Override
    public g a(Bundle criteria) {
        autoMatchCriteria = criteria;
        return this;
    }

    /** The game variant; auto-match pairs only equal variants. */
    @Override
    public g a(int variant) {
        this.variant = variant;
        return this;
    }

    /** The invitation to accept (for GamesClient.joinRoom). */
    @Override
    public g a(String invitationId) {
        this.invitationId = invitationId;
        return this;
    }

    @Override
    public e a() {
        return new e(this);
    }
}

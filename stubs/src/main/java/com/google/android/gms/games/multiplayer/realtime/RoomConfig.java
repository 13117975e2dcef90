/*
 * Stand-in for the Google Play Games client library (room configuration and its builder), written
 * for this project. Read by the in-process room service.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import java.util.ArrayList;

public class RoomConfig {

    /** Keys of the auto-match criteria Bundle. */
    public static final String MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String MAX_AUTOMATCH_PLAYERS = "max_automatch_players";
    public static final String EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    public final RoomUpdateListener roomListener;
    public final RoomStatusUpdateListener statusListener;
    public final RealTimeMessageReceivedListener messageListener;
    /** Player ids to invite; null for none. */
    public final ArrayList<String> invitees;
    /** Auto-match criteria made by createAutoMatchCriteria; null for no auto-match. */
    public final Bundle autoMatchCriteria;
    /** Only players asking for the same variant are auto-matched; -1 when none was given. */
    public final int variant;
    /** The invitation to accept; null when creating a room. */
    public final String invitationId;

    RoomConfig(Builder builder) {
        roomListener = builder.roomListener;
        statusListener = builder.statusListener;
        messageListener = builder.messageListener;
        invitees = builder.invitees;
        autoMatchCriteria = builder.autoMatchCriteria;
        variant = builder.variant;
        invitationId = builder.invitationId;
    }

    /** Auto-match criteria: between min and max other players picked by the service. */
    public static Bundle createAutoMatchCriteria(int minPlayers, int maxPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(MIN_AUTOMATCH_PLAYERS, minPlayers);
        criteria.putInt(MAX_AUTOMATCH_PLAYERS, maxPlayers);
        criteria.putLong(EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    /** A builder whose rooms report their updates to roomListener. */
    public static Builder builder(RoomUpdateListener roomListener) {
        return new Builder(roomListener);
    }

    /** The room configuration builder. */
    public static class Builder {

        final RoomUpdateListener roomListener;
        RoomStatusUpdateListener statusListener;
        RealTimeMessageReceivedListener messageListener;
        ArrayList<String> invitees;
        Bundle autoMatchCriteria;
        int variant = -1;
        String invitationId;

        Builder(RoomUpdateListener roomListener) {
            this.roomListener = roomListener;
        }

        /** Player ids to invite. */
        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitees = playerIds;
            return this;
        }

        /** Listener of room and peer status. */
        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            statusListener = listener;
            return this;
        }

        /** Listener of the messages that arrive. */
        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            messageListener = listener;
            return this;
        }

        /** Auto-match criteria, made by createAutoMatchCriteria. */
        public Builder setAutoMatchCriteria(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        /** The game variant; auto-match pairs only equal variants. */
        public Builder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        /** The invitation to accept (for GamesClient.joinRoom). */
        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        /** The room configuration. */
        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}

/*
 * Stand-in for the Google Play Games client library (invitation listener), written for this project.
 * Registered with GamesClient.registerInvitationListener; hears of invitations sent to the client's player.
 */
package com.google.android.gms.games.multiplayer;

public interface OnInvitationReceivedListener {

    /** An invitation arrived. */
    void onInvitationReceived(Invitation invitation);

    /** An invitation was withdrawn (the stand-in never withdraws one). */
    default void onInvitationRemoved(String invitationId) {
    }
}

/*
 * Stand-in for the Google Play Games client library (an invitation to a room), written for this project.
 */
package com.google.android.gms.games.multiplayer;

public class Invitation {

    private final String id;
    private final Participant inviter;

    public Invitation(String id, Participant inviter) {
        this.id = id;
        this.inviter = inviter;
    }

    /** The invitation id, to be put in a room configuration to join the inviter's room. */
    public String b() {
        return id;
    }

    /** The participant who sent the invitation. */
    public Participant c() {
        return inviter;
    }
}

/*
 * Stand-in for the Google Play Games client library (a room participant), written for this project.
 * A snapshot made by the in-process room service.
 */
package com.google.android.gms.games.multiplayer;

public class Participant {

    /** Statuses returned by getStatus(). */
    public static final int INVITED = 1;
    public static final int JOINED = 2;
    public static final int LEFT = 3;

    private final String id;
    private final String playerId;
    private final String name;
    private final int status;

    public Participant(String id, String playerId, String name, int status) {
        this.id = id;
        this.playerId = playerId;
        this.name = name;
        this.status = status;
    }

    /** The participant id (differs from the player id, and only means something in its room). */
    public String getParticipantId() {
        return id;
    }

    /** INVITED, JOINED or LEFT. */
    public int getStatus() {
        return status;
    }

    /** The display name. */
    public String getDisplayName() {
        return name;
    }

    /** The id of the player taking part (the stand-in's own accessor, used by Room). */
    public String playerId() {
        return playerId;
    }

    @Override
    public String toString() {
        return id + " " + name + " (status " + status + ")";
    }
}

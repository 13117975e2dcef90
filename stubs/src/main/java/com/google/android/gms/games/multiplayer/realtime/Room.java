/*
 * Stand-in for the Google Play Games client library (a real-time room), written for this project.
 * A snapshot made by the in-process room service; callbacks hand out a fresh one on every change.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {

    private final String id;
    private final long creationTime;
    private final ArrayList<Participant> participants;

    public Room(String id, long creationTime, ArrayList<Participant> participants) {
        this.id = id;
        this.creationTime = creationTime;
        this.participants = participants;
    }

    /** The room id. */
    public String getRoomId() {
        return id;
    }

    /** When the room was created, in milliseconds since 1970. */
    public long getCreationTimestamp() {
        return creationTime;
    }

    /** Everyone in the room, including invited players and those who left. */
    public ArrayList<Participant> getParticipants() {
        return new ArrayList<Participant>(participants);
    }

    /** The participant id of the given player in this room, or null. */
    public String getParticipantId(String playerId) {
        for (Participant participant : participants) {
            if (participant.playerId().equals(playerId)) {
                return participant.getParticipantId();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Room " + id + " " + participants;
    }
}

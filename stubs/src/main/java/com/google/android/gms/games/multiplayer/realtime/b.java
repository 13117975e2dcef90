/*
 * Stand-in for the Google Play Games client library (room listener), written for this project.
 * The listener given to the room configuration factory hears the room updates; the one given to the
 * builder's a(b) hears the room and peer status. The in-process room service posts every call to the
 * main looper, in this order for each client: room created or joined, then (once every seat is taken)
 * connecting, connected to room, room connected, peers connected, P2P connected.
 */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface b {

    // Room updates

    /** Room created (status 0), or creating it failed. */
    void a(int statusCode, Room room);

    /** Joined a room by invitation (status 0), or joining failed (room null). */
    void c(int statusCode, Room room);

    /** Every participant is connected: the room is ready. */
    void b(int statusCode, Room room);

    /** Left the room. */
    void a(int statusCode, String roomId);

    // Room status

    /** This client is connected to the room and can send messages. */
    void b(Room room);

    /** This client lost its connection to the room (its games client disconnected). */
    void c(Room room);

    /** The room is connecting its participants. */
    void d(Room room);

    /** The room is waiting for auto-matched players. */
    void e(Room room);

    // Peer status; each list holds participant ids

    /** Players were invited. */
    void a(Room room, List<String> participantIds);

    /** Invited players declined (the stand-in has no way to decline, so this is never called). */
    void b(Room room, List<String> participantIds);

    /** Players joined. */
    void c(Room room, List<String> participantIds);

    /** Players left. */
    void d(Room room, List<String> participantIds);

    /** Players connected. */
    void e(Room room, List<String> participantIds);

    /** Players disconnected. */
    void f(Room room, List<String> participantIds);

    /** Peer-to-peer connection to a participant is up. */
    void c(String participantId);

    /** Peer-to-peer connection to a participant is down. */
    void d(String participantId);
}

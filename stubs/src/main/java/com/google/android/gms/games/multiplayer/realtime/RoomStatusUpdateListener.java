/*
 * Stand-in for the Google Play Games client library (room status listener), written for this project.
 * Set with RoomConfig.Builder.setRoomStatusUpdateListener; hears the room and peer status. The
 * in-process room service posts every call to the main looper, in this order for each client (with
 * the RoomUpdateListener's calls): room created or joined, then (once every seat is taken)
 * connecting, connected to room, room connected, peers connected, P2P connected.
 */
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface RoomStatusUpdateListener {

    // Room status

    /** This client is connected to the room and can send messages. */
    void onConnectedToRoom(Room room);

    /** This client lost its connection to the room (its games client disconnected). */
    void onDisconnectedFromRoom(Room room);

    /** The room is connecting its participants. */
    void onRoomConnecting(Room room);

    /** The room is waiting for auto-matched players. */
    void onRoomAutoMatching(Room room);

    // Peer status; each list holds participant ids

    /** Players were invited. */
    void onPeerInvitedToRoom(Room room, List<String> participantIds);

    /** Invited players declined (the stand-in has no way to decline, so this is never called). */
    void onPeerDeclined(Room room, List<String> participantIds);

    /** Players joined. */
    void onPeerJoined(Room room, List<String> participantIds);

    /** Players left. */
    void onPeerLeft(Room room, List<String> participantIds);

    /** Players connected. */
    void onPeersConnected(Room room, List<String> participantIds);

    /** Players disconnected. */
    void onPeersDisconnected(Room room, List<String> participantIds);

    /** Peer-to-peer connection to a participant is up. */
    void onP2PConnected(String participantId);

    /** Peer-to-peer connection to a participant is down. */
    void onP2PDisconnected(String participantId);
}

/*
 * Stand-in for the Google Play Games client library (room update listener), written for this project.
 * Given to RoomConfig.builder; hears the room updates, posted by the in-process room service to the
 * main looper (see RoomStatusUpdateListener for their order).
 */
package com.google.android.gms.games.multiplayer.realtime;

public interface RoomUpdateListener {

    /** Room created (status 0), or creating it failed. */
    void onRoomCreated(int statusCode, Room room);

    /** Joined a room by invitation (status 0), or joining failed (room null). */
    void onJoinedRoom(int statusCode, Room room);

    /** Every participant is connected: the room is ready. */
    void onRoomConnected(int statusCode, Room room);

    /** Left the room. */
    void onLeftRoom(int statusCode, String roomId);
}

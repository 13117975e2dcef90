/*
 * Stand-in for the Google Play Games client library (an invitation to a room), written for this project.
 * Parcelable, as the invitation inbox hands the chosen one back in its result Intent.
 */
package com.google.android.gms.games.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

public class Invitation implements Parcelable {

    public static final Creator<Invitation> CREATOR = new Creator<Invitation>() {
        @Override
        public Invitation createFromParcel(Parcel in) {
            return new Invitation(in.readString(),
                    new Participant(in.readString(), in.readString(), in.readString(), in.readInt()));
        }

        @Override
        public Invitation[] newArray(int size) {
            return new Invitation[size];
        }
    };

    private final String id;
    private final Participant inviter;

    public Invitation(String id, Participant inviter) {
        this.id = id;
        this.inviter = inviter;
    }

    /** The invitation id, to be put in a room configuration to join the inviter's room. */
    public String getInvitationId() {
        return id;
    }

    /** The participant who sent the invitation. */
    public Participant getInviter() {
        return inviter;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(inviter.getParticipantId());
        out.writeString(inviter.playerId());
        out.writeString(inviter.getDisplayName());
        out.writeInt(inviter.getStatus());
    }
}

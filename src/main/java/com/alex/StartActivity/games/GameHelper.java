package com.alex.StartActivity.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionListener;

/**
 * Connects the clients named by the client flags and tells the SignInListener whether the
 * activity is signed in. The sign-in and sign-out texts are shown as a short popup.
 */
public class GameHelper implements ConnectionListener {

    /** Client flags: the games client and the app state (cloud save) client. */
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_APPSTATE = 4;

    /** When set, onStart signs in; otherwise it reports the sign-in as failed. */
    boolean autoSignIn = true;

    private Activity activity;
    private SignInListener listener;
    private int clientFlags;
    private com.google.android.gms.games.GamesClient gamesClient;
    private com.google.android.gms.appstate.AppStateClient appStateClient;
    private String invitationId;
    private String signInText;
    private String signOutText;
    private String signInIdentifier;
    private String signOutIdentifier;
    private int popupGravity = Gravity.NO_GRAVITY;

    /** Only keeps the activity: it runs before onCreate, when the Context is not usable yet. */
    public GameHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Creates the clients named by clientFlags. The local sign-in grants every scope, so
     * additionalScopes (which may be null) asks for nothing more.
     */
    public void setup(SignInListener listener, int clientFlags, String... additionalScopes) {
        this.listener = listener;
        this.clientFlags = clientFlags;
        if ((clientFlags & CLIENT_GAMES) != 0) {
            gamesClient = new com.google.android.gms.games.GamesClient(this);
        }
        if ((clientFlags & CLIENT_APPSTATE) != 0) {
            appStateClient = new com.google.android.gms.appstate.AppStateClient(this);
        }
    }

    public void onStart(Activity activity) {
        this.activity = activity;
        if (autoSignIn) {
            signIn();
        } else {
            listener.onSignInFailed();
        }
    }

    public void onStop() {
        disconnect(clientFlags);
    }

    /** The local sign-in needs no screen of its own, so no result belongs to the helper. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public com.google.android.gms.games.GamesClient getGamesClient() {
        return gamesClient;
    }

    public com.google.android.gms.appstate.AppStateClient getAppStateClient() {
        return appStateClient;
    }

    /** Signed in once every client named by the flags is connected. */
    public boolean isSignedIn() {
        return (gamesClient == null || gamesClient.isConnected()) && (appStateClient == null || appStateClient.isConnected());
    }

    public void beginUserInitiatedSignIn() {
        if (isSignedIn()) {
            listener.onSignInSucceeded();
        } else {
            signIn();
        }
    }

    public void signOut() {
        showPopup(signOutText, signOutIdentifier);
        disconnect(clientFlags);
        invitationId = null;
    }

    /** The invitation handed in when the clients connected, or null. */
    public String getInvitationId() {
        return invitationId;
    }

    /** Reconnects the clients named by the flags; the listener hears onSignInSucceeded again. */
    public void reconnectClients(int whichClients) {
        disconnect(whichClients & clientFlags);
        connect(whichClients & clientFlags);
    }

    /**
     * Names of string resources for the sign-in and sign-out popups; they win over the texts
     * given to setSignInText and setSignOutText.
     */
    public void setIdentifiers(String signInIdentifier, String signOutIdentifier) {
        this.signInIdentifier = signInIdentifier;
        this.signOutIdentifier = signOutIdentifier;
    }

    public void setSignInText(String text) {
        signInText = text;
    }

    public void setSignOutText(String text) {
        signOutText = text;
    }

    /** Where the popups appear (a Gravity value). */
    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (connectionHint != null && connectionHint.getString(INVITATION_ID) != null) {
            invitationId = connectionHint.getString(INVITATION_ID);
        }
        if (isSignedIn()) {
            listener.onSignInSucceeded();
        }
    }

    private void signIn() {
        showPopup(signInText, signInIdentifier);
        invitationId = null;
        connect(clientFlags);
    }

    private void connect(int whichClients) {
        if (gamesClient != null && (whichClients & CLIENT_GAMES) != 0) {
            gamesClient.connect();
        }
        if (appStateClient != null && (whichClients & CLIENT_APPSTATE) != 0) {
            appStateClient.connect();
        }
    }

    private void disconnect(int whichClients) {
        if (gamesClient != null && (whichClients & CLIENT_GAMES) != 0) {
            gamesClient.disconnect();
        }
        if (appStateClient != null && (whichClients & CLIENT_APPSTATE) != 0) {
            appStateClient.disconnect();
        }
    }

    /** Shows the text of the named string resource if there is one, else the given text, if any. */
    private void showPopup(String text, String identifier) {
        if (identifier != null) {
            int id = activity.getResources().getIdentifier(identifier, "string", activity.getPackageName());
            if (id != 0) {
                text = activity.getString(id);
            }
        }
        if (text == null) {
            return;
        }
        Toast popup = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        if (popupGravity != Gravity.NO_GRAVITY) {
            popup.setGravity(popupGravity, 0, 0);
        }
        popup.show();
    }
}

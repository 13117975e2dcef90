/*
 * Base activity that hands sign-in and game-client calls to a GameHelper and ties the helper into
 * the activity lifecycle. onCreate builds a new helper and sets it up with the flags and scopes
 * that configure stored, so configure must run before onCreate. onActivityResult, onStart and
 * onStop then pass through to that same helper. Subclasses receive the outcome through the
 * SignInListener callbacks.
 */
package com.alex.StartActivity.games;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class GameActivity extends FragmentActivity implements SignInListener {

    /**
     * The default of 1 reaches helper.setup in onCreate unless configure changes it first.
     */
    protected int clientFlags = 1;
    /**
     * Null unless configure ran; handed to helper.setup exactly as stored.
     */
    private String[] scopes;

    /** The helper object that handles sign-in. */
    protected GameHelper helper;

    protected GameActivity() {
        helper = new GameHelper(this);
    }

    /** Sets the client flags; the helper itself is created in onCreate. */
    protected GameActivity(int flags) {
        // Leaves helper null until onCreate, so calls that use helper must wait until then.
        configure(flags, new String[0]);
    }

    protected com.google.android.gms.games.GamesClient getGamesClient() {
        return helper.getGamesClient();
    }

    protected com.google.android.gms.appstate.AppStateClient getAppStateClient() {
        return helper.getAppStateClient();
    }

    protected boolean isSignedIn() {
        return helper.isSignedIn();
    }

    protected void beginUserInitiatedSignIn() {
        helper.beginUserInitiatedSignIn();
    }

    protected void signOut() {
        helper.signOut();
    }

    protected String getInvitationId() {
        return helper.getInvitationId();
    }

    /** Must be called before onCreate to take effect. */
    protected void configure(int clientFlags, String... additionalScopes) {
        this.clientFlags = clientFlags;
        // Keeps the varargs array itself, so configure(1) stores an empty array rather than null.
        this.scopes = additionalScopes;
    }

    protected void setIdentifiers(String signInIdentifier, String signOutIdentifier) {
        helper.setIdentifiers(signInIdentifier, signOutIdentifier);
    }

    protected void setIdentifiersAndTokens(String signInText, String signOutText) {
        helper.setSignInText(signInText);
        helper.setSignOutText(signOutText);
    }

    protected void setPopupGravity(int gravity) {
        helper.setPopupGravity(gravity);
    }

    public void setAutoSignIn(boolean autoSignIn) {
        // Skips the write while helper is null, which is the state between the flags constructor
        // and onCreate.
        if (helper != null) {
            helper.autoSignIn = autoSignIn;
        }
    }

    /** Reconnects the clients named by the flags (1 games, 4 app state). */
    protected void reconnectClients(int whichClients) {
        helper.reconnectClients(whichClients);
    }

    /** Shows a plain alert with an OK button. */
    protected void showAlert(String title, String message) {
        // A null button listener means OK only dismisses the dialog.
        new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper sees every result after the framework's own handling.
        helper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        // Any helper from the no-arg constructor is replaced here, and setup reads clientFlags and
        // scopes at this point.
        helper = new GameHelper(this);
        helper.setup(this, clientFlags, scopes);
    }

    @Override
    protected void onStart() {
        super.onStart();
        helper.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        helper.onStop();
    }

}

/*
 * Callbacks that report the outcome of a sign-in attempt; concrete GameActivity subclasses
 * implement them.
 */
package com.alex.StartActivity.games;

public interface SignInListener {
    void onSignInSucceeded();

    void onSignInFailed();
}

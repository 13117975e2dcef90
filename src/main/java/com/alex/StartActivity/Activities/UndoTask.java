package com.alex.StartActivity.Activities;

import android.os.AsyncTask;

import com.alex.StartActivity.Logic.GameState;

/**
 * Waits off the UI thread until the moves taken back have been shown, then frees the undo icon
 * and marks the moves of the side to move.
 */
class UndoTask extends AsyncTask<Void, Void, Void> {
    final GameActivity activity;

    UndoTask(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... arguments) {
        while (activity.gameView.isAnimating()) {
            // wait
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.infoPanel.undoPressed = false;
        activity.gameView.select(!GameState.CurrentSettings.PlayerOneMoves, null);
        activity.updatePanels();
    }
}

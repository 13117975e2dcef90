package com.alex.StartActivity;

import android.os.AsyncTask;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.GameStatus;

/**
 * Waits until no piece is current, then releases the status view and redraws highlights.
 */
class TurnRefreshTask
  extends AsyncTask<Void, Void, Void> {
  final GameActivity activity;

  TurnRefreshTask(GameActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Void doInBackground(Void... arguments) {
    // busy-wait until the board no longer has a current piece
    while (activity.board.isMoveAnimating()) {
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    // Cleared on the UI thread, so touches resume only after the piece is gone.
    activity.statusView.pressed = false;
    if (GameStatus.isTwoPlayers()) {
      activity.board.refreshHighlights(!AppState.renderer.playsBottom, null);
    } else {
      activity.board.refreshHighlights(false, null);
    }
  }
}

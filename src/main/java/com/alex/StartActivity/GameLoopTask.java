package com.alex.StartActivity;

import android.os.AsyncTask;
import android.util.Log;

import com.alex.StartActivity.core.AppState;
import com.alex.StartActivity.core.GameStatus;
import com.alex.StartActivity.messages.CloseMessage;
import com.alex.StartActivity.messages.CountMessage;

/**
 * Runs after a move: waits off the UI thread until no piece is current, then updates counters and
 * highlights on the UI thread.
 */
class GameLoopTask
  extends AsyncTask<Void, Void, Void> {
  final GameActivity activity;

  GameLoopTask(GameActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Void doInBackground(Void... arguments) {
    // busy-wait until the board no longer has a current piece
    while(activity.board.hasCurrentPiece()) {}
    // Runs on the background thread after the wait ends, before onPostExecute.
    activity.clearHintCount();
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    // With input disabled, the turn is passed before the loss and win checks below.
    if (!activity.board.isInputEnabled()) {
      activity.board.board.passTurn();
    }
    if (GameStatus.isLoss()){
        if(GameStatus.isSpecial() || GameStatus.isPlayerTurn())
        {
            // The counter changes only at level 0. At other levels, a special or player-turn loss
            // changes nothing here.
            if(AppState.level==0)
            {
                AppState.options.difficulty--;
                // At zero, both players reset and difficulty refills from getHelpLimit before
                // CountMessage is sent. So from 1, the sent count is the limit, not 0.
                if(AppState.options.difficulty==0)
                {
                    Log.d("!DEBUGMSG!","SetInviders 1!!!");
                    activity.board.board.resetFirstPlayer();
                    activity.board.board.resetSecondPlayer();
                    AppState.options.difficulty = activity.getHelpLimit();
                    Log.d("!DEBUGMSG!","Send  MPMessageAddFigures");
                    AppState.interstitial.send(new CloseMessage());
                }
                Log.d("!DEBUGMSG!","Send  MPUpdateMovesToHelp : "+AppState.options.difficulty);
                AppState.interstitial.send(new CountMessage(AppState.options.difficulty));
            }
        }else
        {
            // Each counter drops by one per loss and refills from its own limit at zero. With
            // playerTwo 1 and difficulty 3: first player reset, playerTwo refilled, difficulty 2.
            AppState.options.playerTwo--;
            AppState.options.difficulty--;
            if(AppState.options.playerTwo==0)
            {
                Log.d("!DEBUGMSG!","SetInviders 2!!!");
                activity.board.board.resetFirstPlayer();
                AppState.options.playerTwo = activity.getMoveLimit();
            }if(AppState.options.difficulty==0)
            {
                activity.board.board.resetSecondPlayer();
                AppState.options.difficulty = activity.getHelpLimit();
            }
        }
    }
    // Cursor highlights are passed only while input is enabled, otherwise null.
    if (GameStatus.isWin()) {
      if (activity.board.isInputEnabled()) {
        activity.board.refreshHighlights(!AppState.options.minDepth,
          activity.board.getCursorPosition());
      } else {
        activity.board.refreshHighlights(!AppState.options.minDepth, null);
      }
    } else if (GameStatus.isDraw()) {
      // A draw submits the board and skips the highlight refresh.
      activity.submitBoard();
    } else if (activity.board.isInputEnabled()) {
      activity.board.refreshHighlights(false, activity.board.getCursorPosition());
    } else {
      activity.board.refreshHighlights(false, null);
    }
  }

}

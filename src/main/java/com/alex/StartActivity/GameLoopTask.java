package com.alex.StartActivity;

import android.os.AsyncTask;
import android.util.Log;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.GameStatus;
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
    while(activity.board.isMoveAnimating()) {}
    // Runs on the background thread after the wait ends, before onPostExecute.
    activity.clearTickCount();
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    // With input disabled, the turn is passed before the loss and win checks below.
    if (!activity.board.isChaining()) {
      activity.board.board.promoteEndRows();
    }
    if (GameStatus.isSurvival()){
        if(GameStatus.isOnline() || GameStatus.isBluetooth())
        {
            // The counter changes only at firstMove 0. At other values, an online or Bluetooth survival game
            // changes nothing here.
            if(AppState.firstMove==0)
            {
                AppState.renderer.movesToHelp--;
                // At zero, both players reset and movesToHelp refills from getHelpLimit before
                // CountMessage is sent. So from 1, the sent count is the limit, not 0.
                if(AppState.renderer.movesToHelp==0)
                {
                    Log.d("!DEBUGMSG!","SetInviders 1!!!");
                    activity.board.board.addTopPiece();
                    activity.board.board.addBottomPiece();
                    AppState.renderer.movesToHelp = activity.getHelpLimit();
                    Log.d("!DEBUGMSG!","Send  MPMessageAddFigures");
                    AppState.connection.send(new CloseMessage());
                }
                Log.d("!DEBUGMSG!","Send  MPUpdateMovesToHelp : "+AppState.renderer.movesToHelp);
                AppState.connection.send(new CountMessage(AppState.renderer.movesToHelp));
            }
        }else
        {
            // Each counter drops by one per loss and refills from its own limit at zero. With
            // movesToInvaders 1 and movesToHelp 3: first player reset, movesToInvaders refilled,
            // movesToHelp 2.
            AppState.renderer.movesToInvaders--;
            AppState.renderer.movesToHelp--;
            if(AppState.renderer.movesToInvaders==0)
            {
                Log.d("!DEBUGMSG!","SetInviders 2!!!");
                activity.board.board.addTopPiece();
                AppState.renderer.movesToInvaders = activity.getInvadersLimit();
            }if(AppState.renderer.movesToHelp==0)
            {
                activity.board.board.addBottomPiece();
                AppState.renderer.movesToHelp = activity.getHelpLimit();
            }
        }
    }
    // Cursor highlights are passed only while a capture chain is under way, otherwise null.
    if (GameStatus.isTwoPlayers()) {
      if (activity.board.isChaining()) {
        activity.board.refreshHighlights(!AppState.renderer.playsBottom,
          activity.board.getCursorPosition());
      } else {
        activity.board.refreshHighlights(!AppState.renderer.playsBottom, null);
      }
    } else if (GameStatus.isComputerVsComputer()) {
      // Computer vs computer submits the board and skips the highlight refresh.
      activity.submitBoard();
    } else if (activity.board.isChaining()) {
      activity.board.refreshHighlights(false, activity.board.getCursorPosition());
    } else {
      activity.board.refreshHighlights(false, null);
    }
  }

}

/*
 * Handles one message received from the opponent, choosing a branch by message.type and updating
 * the activity's fields, the AppState singletons and the connection. When settings.firstRun is
 * false, every type is acted on as it comes. When it is set, most branches act only while a
 * matching accepts flag on the activity is true, report unexpected messages through
 * onSpamDetected, and report a failed cast or parse through onMessageError. Most branches clear
 * their accepts flag on use, so a repeat is refused. The handshake (type 0), settings (type 1) and
 * version (type 11) branches set a game up; the rest carry moves, chat, offers and profile data.
 */
package com.alex.StartActivity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Board;
import com.alex.StartActivity.checkers.GameStatus;
import com.alex.StartActivity.checkers.Move;
import com.alex.StartActivity.checkers.Preset;
import com.alex.StartActivity.messages.AckMessage;
import com.alex.StartActivity.messages.ItemMessage;
import com.alex.StartActivity.messages.RecordMessage;
import com.alex.StartActivity.messages.Message2;
import com.alex.StartActivity.messages.RequestMessage;
import com.alex.StartActivity.messages.MapMessage;
import com.alex.StartActivity.messages.FlagMessage;
import com.alex.StartActivity.messages.ToggleMessage;
import com.alex.StartActivity.messages.NameMessage;
import com.alex.StartActivity.messages.TextMessage;
import com.alex.StartActivity.messages.CountMessage;

import java.util.Random;

import static com.alex.StartActivity.checkers.AppState.connection;
import static com.alex.StartActivity.checkers.AppState.firstMove;
import static com.alex.StartActivity.checkers.AppState.renderer;
import static com.alex.StartActivity.checkers.AppState.receivedPreset;
import static com.alex.StartActivity.checkers.AppState.moveGenerator;
import static com.alex.StartActivity.checkers.AppState.settings;
import static com.alex.StartActivity.checkers.AppState.sound;
import static com.alex.StartActivity.checkers.AppState.versionName;
import static com.alex.StartActivity.checkers.Side.invert;
import static com.alex.StartActivity.messages.MessageConstants.ruleFlags;

class MessageDispatchTask implements Runnable
{
final GameActivity activity;
/**
 * Cast inside each branch to the subclass its type carries; a message of the wrong class lands in
 * that branch's catch, where there is one.
 */
final Message2 message;
/**
 * Read only by the profile branch, to build the opponent's rounded avatar.
 */
final Context context;

MessageDispatchTask(final GameActivity screen,
             final Message2 msg,
             final Context ctx)
{
activity = screen;
message = msg;
context = ctx;
}

@Override
public void run()
{
Log.d("!DEBUGMSG!", "screen_wait:" + R.id.screen_wait);
Log.d("!DEBUGMSG!", "screen_game:" + R.id.screen_game);
Log.d("!DEBUGMSG!", "screen_main:" + R.id.screen_main);
Log.d("!DEBUGMSG!", "screen_sign_in:" + R.id.screen_sign_in);
Log.d("!DEBUGMSG!", "Message received: " + message.type +" mCurScreen:" + activity.currentScreen);

// ignore messages if player in not game
if (GameStatus.isOnline() && activity.currentScreen != R.id.screen_game && activity.currentScreen != R.id.screen_wait)
{
//kick the opponent from a dead room
if (activity.currentScreen == R.id.screen_main && message.type == 0)
    {
    // Online, off the game and wait screens, every message is dropped; a handshake (type 0)
    // arriving on the main screen is first answered with an AckMessage.
    Log.d("!DEBUGMSG!", "Kick player from dead room!");
    connection.send(new AckMessage());
    }
Log.d("!DEBUGMSG!", "Ignore not game message");
}
else if (message.type == 10)
 {
 // A leave notice ends the online game through finishOnlineGame(true); with settings.firstRun set
 // and acceptsLeave false, it is reported as spam instead.
 if (!settings.firstRun || activity.acceptsLeave)
    {
    activity.acceptsLeave = false;
    sound.playNewMessage();
    activity.finishOnlineGame(true);
    }
 else activity.onSpamDetected();
 }
else if (message.type == 8)
    {
    // Standoff (type 8) and stop-timer (type 14) requests that fail their gate are dropped without
    // a spam report, unlike most other types.
    if (!settings.firstRun || activity.acceptsStandoffRequest)
       {
       activity.acceptsStandoffRequest = false;
       sound.playNewMessage();
       activity.showStandoffRequestDialog();
       }
    }
else if (message.type == 9)
    {
    try
        {
        if (!settings.firstRun || activity.acceptsStandoffAnswer)
           {
           // The flag is cleared before the cast, so a message of the wrong class still uses up
           // the one accepted answer; enabled true accepts the standoff, and false shows the
           // declined notice.
           activity.acceptsStandoffAnswer = false;
           FlagMessage answer = (FlagMessage)message;
           if (answer.enabled)activity.handleStandoffRequest();
           else activity.showMessage(activity.getString(R.string.standoff_discarded),
                                  activity.getString(R.string.multiplayer_game),
                                  R.drawable.dlg_decline_standoff);
           sound.playNewMessage();
           }
        }
    catch (Exception e)
        {
        if (settings.firstRun)activity.onMessageError();
        }
    }
else if (message.type == 14)
    {
    if (!settings.firstRun || activity.acceptsStopTimerRequest)
       {
       activity.acceptsStopTimerRequest = false;
       sound.playNewMessage();
       activity.showStopTimerRequestDialog();
       }
    }
else if (message.type == 15)
    {
    try
        {
        if (!settings.firstRun || activity.acceptsStopTimerAnswer)
           {
           activity.acceptsStopTimerAnswer = false;
           // Same steps as the standoff answer, but with a ToggleMessage: enabled true pauses the
           // turn timer, and false shows the declined notice.
           ToggleMessage answer = (ToggleMessage)message;
           if (answer.enabled)activity.pauseTurnTimer();
           else activity.showMessage(activity.getString(R.string.stoptimer_discarded),
                                  activity.getString(R.string.multiplayer_game),
                                  R.drawable.dlg_decline_standoff);
           sound.playNewMessage();
           }
        }
    catch (Exception e)
        {
        if (settings.firstRun)activity.onMessageError();
        }
    }
else
{
// Type 11 is tested on its own, and the two chains below follow it; since a message has one type,
// at most one branch in this block acts.
if (message.type == 11)
    {
    try
        {
        // The spam check sits inside the try, so a refused version returns before acceptsVersion
        // is cleared or anything is parsed.
        if (settings.firstRun && !activity.acceptsVersion)
            {
            activity.onSpamDetected();
            return;
            }
        activity.acceptsVersion = false;
        NameMessage versionMessage = (NameMessage)message;
        Log.d("!DEBUGMSG!","Received opp version: " + versionMessage.name);
        // Dots are removed before parsing, so "3.5" gives 35 (at least 35 but not at least 40) and
        // "4.1" gives 41 (both true). Any cast or parse failure sets both flags false instead of
        // reporting an error.
        int ver = Integer.parseInt(versionMessage.name.replace(".",""));
        activity.opponentVersionAtLeast35 = ver >= 35;
        activity.opponentVersionAtLeast40 = ver >= 40;
        }
    catch(Exception e)
        {
        activity.opponentVersionAtLeast35 = false;
        activity.opponentVersionAtLeast40 = false;
        }
    }
if(message.type == 3)
    {
    if (!settings.firstRun || activity.acceptsExit)
        {
        activity.acceptsExit = false;
        // In a classic quick game whose result is still open, this ends the game instead of
        // marking that the opponent left.
        if (GameStatus.isClassic() && !activity.isNotQuickGame() && activity.newGameStarted)
            {
            activity.finishOnlineGame(true);
            return;
            }
        // Otherwise the opponent is marked as gone, the exit sound plays, and the exit dialog
        // opens only while no result is on screen.
        activity.opponentLeft = true;
        sound.playOpponentExit();
        if (!activity.resultShown)activity.showOpponentExitDialog();
        }
    else activity.onSpamDetected();
    }
else if (message.type == 0)
     {
     // handshakeSent is cleared by the first accepted handshake, so with settings.firstRun set a
     // second one is reported as spam.
     if (!settings.firstRun || activity.handshakeSent)
         {
         activity.handshakeSent = false;
         try
            {
            String version = AppState.versionName;
            RecordMessage handshake = (RecordMessage)message;
                // A dated handshake sets initiator to whether this side's room was created before
                // the sent date. An undated one received while not connected is answered with this
                // side's own undated record, carrying versionName and the current lastLevel.
                if (handshake.date != null)activity.initiator = activity.roomCreatedAt.before(handshake.date);
                else if (!connection.isConnected())
                    {
                    Log.d("!DEBUGMSG!","Client from not quick game send handshake");
                    connection.send(new RecordMessage(version, settings.lastLevel, null));
                    }
            Log.d("!DEBUGMSG!","IsInitiator=" + activity.initiator);
            // Only a connected side goes on to choose the setup, send it and begin the game;
            // otherwise the branch ends after the reply above.
            if (connection.isConnected())
                {
                    Preset localPreset;
                    if (activity.quickGame)
                        {
                        Log.d("!DEBUGMSG!","mQuickGameType=" + activity.gameRules);
                        // strip the rules flag from the quick game type
                        int roomType = activity.gameRules;
                        // The ruleFlags[1] bit wins over ruleFlags[2], and the matched flag is
                        // subtracted. Example: 12 + ruleFlags[2] with the ruleFlags[1] bit clear
                        // gives gameRules 4 and gameType 101.
                        if ((activity.gameRules & ruleFlags[1]) == ruleFlags[1])
                        {
                        roomType -= ruleFlags[1];
                                        settings.playerOne = 2;
                        }
                            else if ((activity.gameRules & ruleFlags[2]) == ruleFlags[2])
                            {
                            roomType -= ruleFlags[2];
                                            settings.playerOne = 4;
                            }
                                        else settings.playerOne = 1;

                        // Example: roomType 15 sets lastLevel 100, 12 sets 101, and any value
                        // other than 11, 12, 15 or 16 sets 102.
                        switch(roomType)
                            {
                            case 11:
                            case 15:
                            case 16:
                                               settings.lastLevel = 100;
                                               break;
                            case 12:
                                               settings.lastLevel = 101;
                                               break;
                            default:
                                               settings.lastLevel = 102;
                                               break;
                            }
                        // The preset follows the rule code just chosen, and the first mover is
                        // drawn at random as 0 or 1.
                        localPreset = Preset.getPreset(settings.playerOne);
                        firstMove = new Random().nextInt(2);
                        Log.d("!DEBUGMSG!","G.Settings.GameType=" + settings.lastLevel);
                        Log.d("!DEBUGMSG!","G.Settings.GameRules=" + settings.playerOne);
                        Log.d("!DEBUGMSG!","first move=" + firstMove);
                        }
                    else
                        {
                        // Outside quick games, playerOne 0 takes settings.preset and any other
                        // value takes Preset.getPreset(playerOne). lastLevel is fixed at 100, and
                        // playerTwo 2 draws the first mover at random while any other playerTwo is
                        // used as it is.
                        if (settings.playerOne == 0)
                            localPreset = settings.preset;
                        else localPreset = Preset.getPreset(settings.playerOne);
                        settings.lastLevel = 100;
                            if (settings.playerTwo == 2)
                            firstMove = new Random().nextInt(2);
                            else firstMove = settings.playerTwo;
                           }

                    // gamePrepared is set before the setup goes out. The ItemMessage carries the
                    // preset, lastLevel and invert(firstMove); the receiver stores that value as
                    // its own firstMove in the type 1 branch. Both sides then exchange versions
                    // through NameMessage.
                    activity.gamePrepared = true;
                    Log.d("!DEBUGMSG!","set isOnlineGamePrepared move=true");
                    // send the game setup and our version to the opponent
                    connection.send(new ItemMessage(localPreset, settings.lastLevel, invert(firstMove)));
                    Log.d("!DEBUGMSG!","Send version: " + versionName);
                    connection.send(new NameMessage(versionName));
                    activity.beginNewGame();
                }
           }
        catch(Exception e)
            {
            if (settings.firstRun)activity.onMessageError();
            }
     }
     else activity.onSpamDetected();
     }
// turnPending stays set on event 4, so further move messages in the same turn are still
// accepted. Other events clear it.
if(message.type == 2)
    {
    // With settings.firstRun set, a move message arriving while turnPending is false is reported
    // as spam.
    if (!settings.firstRun || activity.turnPending)
        {
        try
            {
            RequestMessage m = (RequestMessage)message;
            int gameEvent;
            Move resolved, move = m.request;
            if (settings.firstRun)
                {
                // Online, the request is replaced by what resolveOpponentMove returns; null counts as spam
                // and nothing is applied.
                resolved = activity.resolveOpponentMove(m.request);
                if (resolved == null)
                    {
                    activity.onSpamDetected();
                    return;
                    }
                move = resolved;
                }
            activity.refreshViews();
            gameEvent = moveGenerator.evaluateMove(activity.board.board, move, true);
            // chainPending mirrors event 4. Event 3 clears turnPending and, unless a classic
            // victory is found, sets topToMove false, calls launchTask, starts the turn timer and
            // stops the standoff timer. Any other event clears turnPending and goes to
            // runTurnAction.
            activity.chainPending = gameEvent == 4;
            // The chain is applied through a Board built on the activity's board object, and the
            // same move is then queued on the activity's board with queuePiece.
            new Board(activity.board.board).applyMoveChain(move);
            activity.board.queuePiece(move);
            if (gameEvent == 4)activity.markTurnStarted();
            else if (gameEvent == 3)
                 {
                 activity.turnPending = false;
                 // checkVictory runs only when isClassic holds, as for a move made here, so both
                 // sides count the same moves; a confirmed victory goes to runTurnAction(4).
                 if (!GameStatus.isClassic() || !activity.checkVictory())
                     {
                     activity.board.topToMove = false;
                     activity.launchTask();
                     activity.setTurnTimer(true);
                     activity.setStandoffTimer(false);
                     }
                 else activity.runTurnAction(4);
                 }
                 else
                    {
                    activity.turnPending = false;
                    activity.runTurnAction(gameEvent);
                    }
            }
        catch(Exception e)
            {
            if (settings.firstRun)activity.onMessageError();
            }
        }
    else activity.onSpamDetected();
    }
else if (message.type == 5)
         {
         // Accepted once; the restart happens here only when this side has already asked for a new
         // game through newGameRequested.
         if (!settings.firstRun || activity.acceptsNewGame)
            {
            activity.acceptsNewGame = false;
            activity.opponentWantsNewGame = true;
            // opponentWantsNewGame is set even when no game is in progress to restart.
            if (activity.newGameRequested) activity.restartGame();
            }
         else activity.onSpamDetected();
         }
else if (message.type == 4)
    {
    // acceptsChat is never cleared here. With chat off, the reply is TextMessage(null); invalid
    // text is dropped silently.
    if (!settings.firstRun || activity.acceptsChat)
    {
    try
        {
        // Received text is cast and shown only with settings.vibrate on; both the sound and the
        // display need isShortText to pass.
        if (settings.vibrate)
            {
            TextMessage text = (TextMessage)message;
            if (activity.isShortText(text.text))
                {
                sound.playNewMessage();
                activity.showReceivedMessage(text.text);
                }
            }
        else connection.send(new TextMessage(null));
        }
    catch (Exception e)
        {
        if (settings.firstRun)activity.onMessageError();
        }
    }
    }
else if(message.type == 1)
     {
     if (!settings.firstRun || activity.acceptsSettings)
        {
        // handshakeSent is cleared too, so online a later type 0 message counts as spam.
        activity.acceptsSettings = false;
        activity.handshakeSent = false;
        try
          {
          // The cast comes before the spam check, so a message of another class is reported as an
          // error, not as spam; isItemValid is consulted only with settings.firstRun set.
          ItemMessage m = (ItemMessage)message;
          if (settings.firstRun && !activity.isItemValid(m))
            {
            activity.onSpamDetected();
            return;
            }
          firstMove = m.columnIndex;
          // The sender's preset and game type are adopted; in a quick game the host took them from
          // the room both asked for.
          receivedPreset = m.target;
          settings.lastLevel = m.rowIndex;
          // prepareGame runs after firstMove, receivedPreset and lastLevel are stored and before
          // beginNewGame; this side's version goes out only after the game has begun.
          activity.prepareGame();
          activity.beginNewGame();
          Log.d("!DEBUGMSG!","Send version: " + versionName);
          connection.send(new NameMessage(versionName));
          }
        catch(Exception e)
            {
            if (settings.firstRun)activity.onMessageError();
            return;
            }
        }
    else activity.onSpamDetected();
    }
else if (message.type == 6)
    {
    // Each accepted message adds one top and one bottom piece to the board; acceptsInvaders is not
    // cleared, and a refused message is dropped without a spam report.
    if (!settings.firstRun || activity.acceptsInvaders)
        {
        Log.d("!DEBUGMSG!","SetInviders 3!!!");
        activity.board.board.addTopPiece();
        activity.board.board.addBottomPiece();
        }
    }
else if(message.type == 7)
    {
    if (!settings.firstRun || activity.acceptsHelpCount)
       {
       // A closed gate drops the count silently, while a count failing acceptCount is spam; on
       // success, m.count becomes renderer.movesToHelp and the views are redrawn.
       try
          {
          CountMessage m = (CountMessage)message;
          if (!settings.firstRun || activity.acceptCount(m))
             {
             renderer.movesToHelp = m.count;
             Log.d("!DEBUGMSG!","Received  UpdateMovesToHelp : " + m.count);
             activity.refreshViews();
             }
          else activity.onSpamDetected();
          }
       catch(Exception e)
          {
          if (settings.firstRun)activity.onMessageError();
          }
       }
    }
else if(message.type == 12)
    {
    if (!settings.firstRun || activity.acceptsProfile)
        {
        // Cleared before the cast, so only one profile is taken even if it turns out invalid.
        activity.acceptsProfile = false;
        try
            {
            MapMessage m = (MapMessage)message;
            if (!settings.firstRun || activity.isValidProfile(m))
               {
               Log.d("!DEBUGMSG!","Received player info ");
               renderer.opponentProfile = m;
               // With no image bytes, the avatar is rounded from the renderer's anonymous bitmap;
               // otherwise the decoded drawable must be a BitmapDrawable, or the cast fails into
               // the catch.
               if (m.data == null)
                        renderer.opponentAvatar = activity.makeRoundedBitmap(renderer.anonymousBitmap,
                                                       -16777216,
                                                       12,
                                                       4,
                                                       context);
               else
                  {
                  BitmapDrawable avatar = (BitmapDrawable)GameActivity.decodeDrawable(m.data);
                  renderer.opponentAvatar = activity.makeRoundedBitmap(avatar.getBitmap(),
                                                -16777216,
                                                12,
                                                4,
                                                context);
                   }
               // Once the avatar is built, the stored profile drops its image bytes, so
               // renderer.opponentProfile keeps the map without the picture.
               renderer.opponentProfile.data = null;
               }
            else activity.onSpamDetected();
            }
         catch(Exception e)
            {
            if (settings.firstRun) activity.onMessageError();
            }
         }
    else activity.onSpamDetected();
    }
}
    }
}

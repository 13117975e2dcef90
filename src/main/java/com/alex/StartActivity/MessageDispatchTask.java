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

import static com.alex.StartActivity.checkers.AppState.eventBus;
import static com.alex.StartActivity.checkers.AppState.firstMove;
import static com.alex.StartActivity.checkers.AppState.gameDisplay;
import static com.alex.StartActivity.checkers.AppState.presets;
import static com.alex.StartActivity.checkers.AppState.session;
import static com.alex.StartActivity.checkers.AppState.settings;
import static com.alex.StartActivity.checkers.AppState.soundPlayer;
import static com.alex.StartActivity.checkers.AppState.versionName;
import static com.alex.StartActivity.checkers.PlayerUtils.invert;
import static com.alex.StartActivity.messages.QuickGameFlags.flagValues;

/**
 * Handles one received message on the activity and dispatches on message.type. Online, most
 * branches act only while their pending flag is set and call onSpamDetected otherwise. Failed
 * casts or parsing call handleError, but only online.
 */
class MessageDispatchTask implements Runnable
{
final GameActivity activity;
final Message2 message;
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
if (GameStatus.isPlaying() && activity.currentScreen != R.id.screen_game && activity.currentScreen != R.id.screen_wait)
{
//kick the opponent from a dead room
if (activity.currentScreen == R.id.screen_main && message.type == 0)
    {
    // Only a type 0 message on the main screen gets an AckMessage back while still playing; every
    // other message is dropped on this path.
    Log.d("!DEBUGMSG!", "Kick player from dead room!");
    eventBus.send(new AckMessage());
    }
Log.d("!DEBUGMSG!", "Ignore not game message");
}
else if (message.type == 10)
 {
 // The flag is cleared before acting, so online only one type 10 message is honoured per expected
 // reply; an unexpected one is reported as spam.
 if (!settings.isOnline || activity.spamAckPending)
    {
    activity.spamAckPending = false;
    soundPlayer.resetSound();
    activity.finishOnlineGame(true);
    }
 else activity.onSpamDetected();
 }
else if (message.type == 8)
    {
    // Unlike type 10, an unexpected type 8 is ignored without calling onSpamDetected.
    if (!settings.isOnline || activity.standoffAckPending)
       {
       activity.standoffAckPending = false;
       soundPlayer.resetSound();
       activity.showStandoffRequestDialog();
       }
    }
else if (message.type == 9)
    {
    try
        {
        if (!settings.isOnline || activity.standoffReplyPending)
           {
           activity.standoffReplyPending = false;
           FlagMessage sm = (FlagMessage)message;
           // enabled chooses between accepting the standoff and showing the decline dialog.
           if (sm.enabled)activity.handleStandoffRequest();
           else activity.showMessageDialog(activity.getString(R.string.standoff_discarded),
                                  activity.getString(R.string.multiplayer_game),
                                  R.drawable.dlg_decline_standoff);
           soundPlayer.resetSound();
           }
        }
    catch (Exception e)
        {
        if (settings.isOnline)activity.handleError();
        }
    }
else if (message.type == 14)
    {
    if (!settings.isOnline || activity.stopTimerAckPending)
       {
       activity.stopTimerAckPending = false;
       soundPlayer.resetSound();
       activity.showStopTimerRequestDialog();
       }
    }
else if (message.type == 15)
    {
    try
        {
        if (!settings.isOnline || activity.stopTimerReplyPending)
           {
           activity.stopTimerReplyPending = false;
           ToggleMessage sm = (ToggleMessage)message;
           if (sm.enabled)activity.pauseTurnTimer();
           else activity.showMessageDialog(activity.getString(R.string.stoptimer_discarded),
                                  activity.getString(R.string.multiplayer_game),
                                  R.drawable.dlg_decline_standoff);
           soundPlayer.resetSound();
           }
        }
    catch (Exception e)
        {
        if (settings.isOnline)activity.handleError();
        }
    }
else
{
if (message.type == 11)
    {
    try
        {
        // Online, a version message nobody asked for is spam and returns before the version flags
        // change.
        if (settings.isOnline && !activity.versionMsgPending)
            {
            activity.onSpamDetected();
            return;
            }
        activity.versionMsgPending = false;
        NameMessage vm = (NameMessage)message;
        Log.d("!DEBUGMSG!","Received opp version: " + vm.name);
        // Dots are removed and the rest is parsed as one integer, so "3.5" gives 35 and "4.0"
        // gives 40. A null or non-numeric name throws, and both flags become false.
        int ver = Integer.parseInt(vm.name.replace(".",""));
        activity.opponentVersionAtLeast35 = ver >= 35;
        activity.opponentVersionAtLeast40 = ver >= 40;
        }
    catch(Exception e)
        {
        activity.opponentVersionAtLeast35 = false;
        activity.opponentVersionAtLeast40 = false;
        }
    }
// This is a separate if chain from the version check, so after type 11 none of these branches
// match.
if(message.type == 3)
    {
    if (!settings.isOnline || activity.handshakePending)
        {
        activity.handshakePending = false;
        // While playing, on the opponent's turn with the turn timer on, this ends the game instead
        // of marking the opponent ready.
        if (GameStatus.isPlaying() && !activity.isMyTurn() && activity.turnTimerOn)
            {
            activity.finishOnlineGame(true);
            return;
            }
        activity.opponentReady = true;
        soundPlayer.startSound();
        if (!activity.opponentWaiting)activity.showOpponentExitDialog();
        }
    else activity.onSpamDetected();
    }
else if (message.type == 0)
     {
     if (!settings.isOnline || activity.initAckPending)
         {
         activity.initAckPending = false;
         try
            {
            String version = AppState.versionName;
            RecordMessage ms = (RecordMessage)message;
                // With a date, this side is the initiator when it started earlier. Without a date
                // and no connection, it answers with its own RecordMessage carrying a null date.
                if (ms.date != null)activity.isInitiator = activity.startTime.before(ms.date);
                else if (!eventBus.isConnected())
                    {
                    Log.d("!DEBUGMSG!","Client from not quick game send handshake");
                    eventBus.send(new RecordMessage(version, settings.gameType, null));
                    }
            Log.d("!DEBUGMSG!","IsInitiator=" + activity.isInitiator);
            // The preset, game type and first move are chosen and sent only when connected.
            if (eventBus.isConnected())
                {
                    Preset localPreset;
                    if (activity.quickGame)
                        {
                        Log.d("!DEBUGMSG!","mQuickGameType=" + activity.quickGameType);
                        // strip the rules flag from the quick game type
                        int exactMoveType = activity.quickGameType;
                        // The flagValues[1] bit wins over flagValues[2], and the matched flag is
                        // subtracted. Example: 12 + flagValues[2] with the flagValues[1] bit clear
                        // gives gameRules 4 and gameType 101.
                        if ((activity.quickGameType & flagValues[1]) == flagValues[1])
                        {
                        exactMoveType -= flagValues[1];
                                        settings.gameRules = 2;
                        }
                            else if ((activity.quickGameType & flagValues[2]) == flagValues[2])
                            {
                            exactMoveType -= flagValues[2];
                                            settings.gameRules = 4;
                            }
                                        else settings.gameRules = 1;

                        // 11, 15 and 16 map to 100, 12 maps to 101, and any other value, including
                        // 0, maps to 102.
                        switch(exactMoveType)
                            {
                            case 11:
                            case 15:
                            case 16:
                                               settings.gameType = 100;
                                               break;
                            case 12:
                                               settings.gameType = 101;
                                               break;
                            default:
                                               settings.gameType = 102;
                                               break;
                            }
                        localPreset = Preset.getPreset(settings.gameRules);
                        // Quick games always pick the first move at random: 0 or 1.
                        firstMove = new Random().nextInt(2);
                        Log.d("!DEBUGMSG!","G.Settings.GameType=" + settings.gameType);
                        Log.d("!DEBUGMSG!","G.Settings.GameRules=" + settings.gameRules);
                        Log.d("!DEBUGMSG!","first move=" + firstMove);
                        }
                    else
                        {
                        // gameRules 0 selects defaultRules. firstMoveSetting 2 means random; any
                        // other value is used as is.
                        if (settings.gameRules == 0)
                            localPreset = settings.defaultRules;
                        else localPreset = Preset.getPreset(settings.gameRules);
                        settings.gameType = 100;
                            if (settings.firstMoveSetting == 2)
                            firstMove = new Random().nextInt(2);
                            else firstMove = settings.firstMoveSetting;
                           }

                    activity.onlinePrepared = true;
                    Log.d("!DEBUGMSG!","set isOnlineGamePrepared move=true");
                    // send the game setup and our version to the opponent
                    eventBus.send(new ItemMessage(localPreset, settings.gameType, invert(firstMove)));
                    Log.d("!DEBUGMSG!","Send version: " + versionName);
                    eventBus.send(new NameMessage(versionName));
                    activity.beginNewGame();
                }
           }
        catch(Exception e)
            {
            if (settings.isOnline)activity.handleError();
            }
     }
     else activity.onSpamDetected();
     }
// moveAckPending stays set on event 4, so further move messages in the same turn are still
// accepted. Other events clear it.
if(message.type == 2)
    {
    if (!settings.isOnline || activity.moveAckPending)
        {
        try
            {
            RequestMessage m = (RequestMessage)message;
            int gameEvent;
            Move resolved, move = m.request;
            if (settings.isOnline)
                {
                // Online, the request is replaced by what resolveMove returns; null counts as spam
                // and nothing is applied.
                resolved = activity.resolveMove(m.request);
                if (resolved == null)
                    {
                    activity.onSpamDetected();
                    return;
                    }
                move = resolved;
                }
            activity.refreshViews();
            // The event is computed from the board before applyMove changes it, so this must run
            // first.
            gameEvent = session.play(activity.board.board, move, true);
            new Board(activity.board.board).applyMoveChain(move);
            activity.board.applyMove(move);
            if (gameEvent == 4)activity.markTurnStarted();
            else if (gameEvent == 3)
                 {
                 activity.moveAckPending = false;
                 // checkVictory runs only when isWinOrDraw holds; a confirmed victory goes to
                 // runTurnAction(4).
                 if (!GameStatus.isWinOrDraw() || !activity.checkVictory())
                     {
                     activity.board.firstMoveDone = false;
                     activity.launchTask();
                     activity.setTurnTimer(true);
                     activity.setStandoffTimer(false);
                     }
                 else activity.runTurnAction(4);
                 }
                 else
                    {
                    activity.moveAckPending = false;
                    activity.runTurnAction(gameEvent);
                    }
            }
        catch(Exception e)
            {
            if (settings.isOnline)activity.handleError();
            }
        }
    else activity.onSpamDetected();
    }
else if (message.type == 5)
         {
         if (!settings.isOnline || activity.startAckPending)
            {
            activity.startAckPending = false;
            activity.roundEnded = true;
            // roundEnded is set even when no game is in progress to restart.
            if (activity.gameInProgress) activity.restartGame();
            }
         else activity.onSpamDetected();
         }
else if (message.type == 4)
    {
    // textMsgPending is never cleared here. With chat off, the reply is TextMessage(null); invalid
    // text is dropped silently.
    if (!settings.isOnline || activity.textMsgPending)
    {
    try
        {
        if (settings.chatEnabled)
            {
            TextMessage text = (TextMessage)message;
            if (activity.isValidText(text.text))
                {
                soundPlayer.resetSound();
                activity.showIncomingText(text.text);
                }
            }
        else eventBus.send(new TextMessage(null));
        }
    catch (Exception e)
        {
        if (settings.isOnline)activity.handleError();
        }
    }
    }
else if(message.type == 1)
     {
     if (!settings.isOnline || activity.moveRequestPending)
        {
        // initAckPending is cleared too, so online a later type 0 message counts as spam.
        activity.moveRequestPending = false;
        activity.initAckPending = false;
        try
          {
          ItemMessage m = (ItemMessage)message;
          if (settings.isOnline && !activity.isValidItem(m))
            {
            activity.onSpamDetected();
            return;
            }
          firstMove = m.columnIndex;
          // firstMove is stored before this check. If it holds, the sender's preset and game type
          // are adopted; otherwise the local rules preset is used.
          if (activity.isMyTurn())
                 {
                 presets = m.target;
                 settings.gameType = m.rowIndex;
                 }
          else presets = Preset.getPreset(settings.gameRules);
          activity.prepareGame();
          activity.beginNewGame();
          Log.d("!DEBUGMSG!","Send version: " + versionName);
          eventBus.send(new NameMessage(versionName));
          }
        catch(Exception e)
            {
            if (settings.isOnline)activity.handleError();
            return;
            }
        }
    else activity.onSpamDetected();
    }
else if (message.type == 6)
    {
    // Types 6 and 7 neither clear their flag nor report spam when it is unset.
    if (!settings.isOnline || activity.inviteesPending)
        {
        Log.d("!DEBUGMSG!","SetInviders 3!!!");
        activity.board.board.promoteFirst();
        activity.board.board.promoteLast();
        }
    }
else if(message.type == 7)
    {
    if (!settings.isOnline || activity.updateHelpPending)
       {
       try
          {
          CountMessage m = (CountMessage)message;
          // Offline, the count is taken without validation.
          if (!settings.isOnline || activity.isValidCount(m))
             {
             gameDisplay.movesToHelp = m.count;
             Log.d("!DEBUGMSG!","Received  UpdateMovesToHelp : " + m.count);
             activity.refreshViews();
             }
          else activity.onSpamDetected();
          }
       catch(Exception e)
          {
          if (settings.isOnline)activity.handleError();
          }
       }
    }
else if(message.type == 12)
    {
    // The flag is cleared before validation, so online a second type 12 message is spam even if
    // the first was invalid.
    if (!settings.isOnline || activity.roomAckPending)
        {
        activity.roomAckPending = false;
        try
            {
            MapMessage m = (MapMessage)message;
            if (!settings.isOnline || activity.isValidMap(m))
               {
               Log.d("!DEBUGMSG!","Received player info ");
               gameDisplay.playerInfo = m;
               // Null data falls back to the default avatar. A decode result that is not a
               // BitmapDrawable throws and reaches handleError when online.
               if (m.data == null)
                        gameDisplay.playerAvatar = activity.makeAvatar(gameDisplay.defaultAvatar,
                                                       -16777216,
                                                       12,
                                                       4,
                                                       context);
               else
                  {
                  BitmapDrawable bd = (BitmapDrawable)GameActivity.decodeDrawable(m.data);
                  gameDisplay.playerAvatar = activity.makeAvatar(bd.getBitmap(),
                                                -16777216,
                                                12,
                                                4,
                                                context);
                   }
               // After the avatar is built, the raw image bytes are dropped from playerInfo.
               gameDisplay.playerInfo.data = null;
               }
            else activity.onSpamDetected();
            }
         catch(Exception e)
            {
            if (settings.isOnline) activity.handleError();
            }
         }
    else activity.onSpamDetected();
    }
}
    }
}

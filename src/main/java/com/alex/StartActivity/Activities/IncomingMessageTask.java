package com.alex.StartActivity.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Move;
import com.alex.StartActivity.Logic.mode.GameMode;
import com.alex.StartActivity.Multyplayer.MPMessages.MPExitGameMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPGameSettingsMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPHandshakeMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPMoveMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPPlayerInfoMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPResponseStandoffMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPResponseStopTimerMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPTextMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPUpdateMovesToHelpMessage;
import com.alex.StartActivity.R;
import com.alex.StartActivity.checkers.Side;
import com.alex.StartActivity.messages.MessageConstants;

import java.util.Random;

/**
 * Handles one message of the opponent on the UI thread. With anticheat on, each kind is taken only
 * while the game screen expects it (its ...Expected flag, or waitingForOpponentMove for a move, set
 * again for every game by resetIngameFlags); one that comes unexpected, or a move that is not
 * legal, counts as cheating, and one that cannot be read is an error. A null message means the
 * Bluetooth connection is lost; it ends a game still on, not one this screen has left.
 */
class IncomingMessageTask implements Runnable {
    static final String TAG = "!DEBUGMSG!";

    final GameActivity activity;
    final MPMessage message;
    final Context context;

    IncomingMessageTask(GameActivity activity, MPMessage message, Context context) {
        this.activity = activity;
        this.message = message;
        this.context = context;
    }

    @Override
    public void run() {
        if (message == null) {
            if (!activity.isFinishDialogShown && !activity.isExitGame && !activity.isFinishing()) {
                activity.onNetworkLoss();
            }
            return;
        }
        Log.d(TAG, "Message received: " + message.Type + " currentScreen: " + activity.currentScreen);
        boolean anticheat = activity.isAnticheatActive();
        // Online, messages are ignored outside a game; an opponent still handshaking from a
        // finished room is told this side has left.
        if (GameMode.isOnlineGame() && activity.currentScreen != R.id.screen_game
                && activity.currentScreen != R.id.screen_wait) {
            if (activity.currentScreen == R.id.screen_main && message.Type == 0) {
                GameState.Messenger.sendMessage(new MPExitGameMessage());
            }
            return;
        }
        try {
            switch (message.Type) {
                case 0:
                    if (!anticheat || activity.handshakeExpected) {
                        activity.handshakeExpected = false;
                        onHandshake((MPHandshakeMessage) message);
                    } else {
                        activity.onCheatingDetected();
                    }
                    break;
                case 1:
                    if (!anticheat || activity.settingsExpected) {
                        activity.settingsExpected = false;
                        activity.handshakeExpected = false;
                        onGameSettings((MPGameSettingsMessage) message);
                    } else {
                        activity.onCheatingDetected();
                    }
                    break;
                case 2:
                    if (!anticheat || activity.waitingForOpponentMove) {
                        onMove(((MPMoveMessage) message).Move);
                    } else {
                        activity.onCheatingDetected();
                    }
                    break;
                case 3:
                    if (!anticheat || activity.exitExpected) {
                        activity.exitExpected = false;
                        // Leaving a rated classic game that is still on is giving up.
                        if (GameMode.isStandoffCounted() && !activity.isFriendlyGame() && activity.resultPending) {
                            activity.onSurrender(true, false);
                            return;
                        }
                        activity.isExitGame = true;
                        GameState.Sound.playOpponentExit();
                        if (!activity.isFinishDialogShown) {
                            activity.showOpponentExitDialog();
                        }
                    } else {
                        activity.onCheatingDetected();
                    }
                    break;
                case 4:
                    if (!anticheat || activity.textExpected) {
                        if (GameState.GlobalSettings.IsChatEnabled) {
                            String text = ((MPTextMessage) message).Text;
                            if (activity.isValidChatMessage(text)) {
                                GameState.Sound.playNewMessage();
                                activity.showChat(text);
                            }
                        } else {
                            // Tells the opponent the chat is off here.
                            GameState.Messenger.sendMessage(new MPTextMessage(null));
                        }
                    }
                    break;
                case 5:
                    if (!anticheat || activity.newGameExpected) {
                        activity.newGameExpected = false;
                        // The second of the two requests starts the new game.
                        if (activity.isStartNewGame) {
                            activity.restartGame();
                        } else {
                            activity.isStartNewGame = true;
                        }
                    } else {
                        activity.onCheatingDetected();
                    }
                    break;
                case 6:
                    if (!anticheat || activity.addPiecesExpected) {
                        activity.gameView.board.placeFirstBlack();
                        activity.gameView.board.placeLastWhite();
                    }
                    break;
                case 7:
                    if (!anticheat || activity.movesToHelpExpected) {
                        MPUpdateMovesToHelpMessage movesMessage = (MPUpdateMovesToHelpMessage) message;
                        if (!anticheat || activity.isValid(movesMessage)) {
                            GameState.CurrentSettings.MovesToHelp = movesMessage.Moves;
                            activity.updatePanels();
                        } else {
                            activity.onCheatingDetected();
                        }
                    }
                    break;
                case 8:
                    if (!anticheat || activity.standoffRequestExpected) {
                        activity.standoffRequestExpected = false;
                        GameState.Sound.playNewMessage();
                        activity.showStandoffRequestDialog();
                    }
                    break;
                case 9:
                    if (!anticheat || activity.standoffAnswerExpected) {
                        activity.standoffAnswerExpected = false;
                        if (((MPResponseStandoffMessage) message).Accepted) {
                            activity.onStandoff();
                        } else {
                            activity.showMessage(activity.getString(R.string.standoff_discarded),
                                    activity.getString(R.string.multiplayer_game), R.drawable.dlg_decline_standoff);
                        }
                        GameState.Sound.playNewMessage();
                    }
                    break;
                case 10:
                    if (!anticheat || activity.surrenderExpected) {
                        activity.surrenderExpected = false;
                        GameState.Sound.playNewMessage();
                        activity.onSurrender(true, false);
                    } else {
                        activity.onCheatingDetected();
                    }
                    break;
                case 12:
                    if (!anticheat || activity.playerInfoExpected) {
                        activity.playerInfoExpected = false;
                        onPlayerInfo((MPPlayerInfoMessage) message, anticheat);
                    } else {
                        activity.onCheatingDetected();
                    }
                    break;
                case 14:
                    if (!anticheat || activity.stopTimerRequestExpected) {
                        activity.stopTimerRequestExpected = false;
                        GameState.Sound.playNewMessage();
                        activity.showStopTimerRequestDialog();
                    }
                    break;
                case 15:
                    if (!anticheat || activity.stopTimerAnswerExpected) {
                        activity.stopTimerAnswerExpected = false;
                        if (((MPResponseStopTimerMessage) message).Accepted) {
                            activity.onTimerStopped();
                        } else {
                            activity.showMessage(activity.getString(R.string.stoptimer_discarded),
                                    activity.getString(R.string.multiplayer_game), R.drawable.dlg_decline_standoff);
                        }
                        GameState.Sound.playNewMessage();
                    }
                    break;
                case 16:
                    activity.sendMyInfo();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.d(TAG, "Message error: " + e);
            if (anticheat) {
                activity.onMessageError();
            }
        }
    }

    /**
     * Online the handshake brings the opponent's rating; a quick game's room creation time tells
     * who invited (the earlier room). Without one, the invited side answers with its own
     * handshake. The inviter then fixes the rules, the game type and who moves first, sends them,
     * and the game starts.
     */
    void onHandshake(MPHandshakeMessage handshake) {
        activity.opponentRating = handshake.Elo;
        activity.dismissWaitingRoom();
        if (handshake.QuickStartDate != null && activity.startTime != null) {
            activity.isInviter = activity.startTime.before(handshake.QuickStartDate);
        } else if (!GameState.Messenger.isHost()) {
            GameState.Messenger.sendMessage(new MPHandshakeMessage(GameState.GlobalSettings.GameType, null,
                    GameState.OnlineStats.getRating()));
        }
        if (!GameState.Messenger.isHost()) {
            return;
        }
        GameRulesSet rules;
        if (!activity.isFriendlyGame()) {
            // A quick game's variant holds the rules bits and the room: rules bit 128 picks
            // preset 2, 256 preset 4, none preset 1; room 36 is giveaway, 37 survival, the others
            // classic. Who moves first is drawn.
            int room = activity.roomVariant;
            if ((room & MessageConstants.ruleFlags[1]) == MessageConstants.ruleFlags[1]) {
                room -= MessageConstants.ruleFlags[1];
                GameState.GlobalSettings.GameRules = 2;
            } else if ((room & MessageConstants.ruleFlags[2]) == MessageConstants.ruleFlags[2]) {
                room -= MessageConstants.ruleFlags[2];
                GameState.GlobalSettings.GameRules = 4;
            } else {
                GameState.GlobalSettings.GameRules = 1;
            }
            GameState.GlobalSettings.GameType = room == 36 ? 101 : room == 37 ? 102 : 100;
            rules = GameRulesSet.getPreset(GameState.GlobalSettings.GameRules);
            GameState.OnlineFirstMove = new Random().nextInt(2);
        } else {
            rules = GameState.GlobalSettings.GameRules == 0 ? GameState.GlobalSettings.OwnGameRulesSet
                    : GameRulesSet.getPreset(GameState.GlobalSettings.GameRules);
            GameState.GlobalSettings.GameType = 100;
            GameState.OnlineFirstMove = GameState.GlobalSettings.FirstMove == 2 ? new Random().nextInt(2)
                    : GameState.GlobalSettings.FirstMove;
        }
        activity.isOnlineGamePrepared = true;
        GameState.Messenger.sendMessage(new MPGameSettingsMessage(rules, GameState.GlobalSettings.GameType,
                Side.invert(GameState.OnlineFirstMove)));
        activity.startNewOnlineGame();
    }

    /**
     * The invited side plays with the rules, game type and first move the inviter sent.
     */
    void onGameSettings(MPGameSettingsMessage settings) {
        if (activity.isAnticheatActive() && !activity.isValid(settings)) {
            activity.onCheatingDetected();
            return;
        }
        GameState.OnlineRules = settings.GameRuleSet;
        GameState.GlobalSettings.GameType = settings.GameType;
        GameState.OnlineFirstMove = settings.FirstMove;
        activity.isOnlineGamePrepared = true;
        activity.dismissWaitingRoom();
        activity.startNewOnlineGame();
    }

    /**
     * The opponent's move, already turned to this side's view. With anticheat on only a legal move
     * is played. Status 4: the opponent captures on, and its next step is checked as that capture's
     * continuation; 3: this side's turn, unless the standoff count ends the game; any other status
     * ends it.
     */
    void onMove(Move move) {
        if (activity.isAnticheatActive()) {
            Move legal = activity.findAutoMove(move);
            if (legal == null) {
                activity.onCheatingDetected();
                return;
            }
            move = legal;
        }
        activity.updatePanels();
        int status = GameState.Engine.getMoveStatus(activity.gameView.board, move, true);
        activity.chainPending = status == 4;
        Board oldBoard = new Board(activity.gameView.board);
        activity.gameView.makeMove(move);
        if (status == 4) {
            activity.waitForOpponentMove();
        } else if (status == 3) {
            activity.waitingForOpponentMove = false;
            if (GameMode.isStandoffCounted() && activity.checkStandoff(oldBoard)) {
                activity.finishGame(4);
            } else {
                activity.gameView.currentMoveIsComp = false;
                activity.continueMove();
                activity.setInvaderTimer(true);
                activity.setHelpTimer(false);
            }
        } else {
            activity.waitingForOpponentMove = false;
            activity.finishGame(status);
        }
    }

    /**
     * The opponent's name, statistics and picture. Without a picture the anonymous one is shown;
     * the panel gets it rounded, the profile at full size.
     */
    void onPlayerInfo(MPPlayerInfoMessage info, boolean anticheat) {
        if (anticheat && !activity.isValid(info)) {
            activity.onCheatingDetected();
            return;
        }
        GameState.CurrentSettings.OpponentInfo = info;
        Bitmap avatar = info.Avatar == null
                ? BitmapFactory.decodeResource(context.getResources(), R.drawable.anonim)
                : ((BitmapDrawable) GameActivity.bytesToDrawable(info.Avatar)).getBitmap();
        GameState.CurrentSettings.OpponentAvatarFull = avatar;
        GameState.CurrentSettings.OpponentAvatar = activity.roundBitmap(avatar, Color.BLACK, 12, 4, context);
        info.Avatar = null;
        activity.updatePanels();
    }
}

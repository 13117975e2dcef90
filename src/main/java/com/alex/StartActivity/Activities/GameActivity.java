/*
 * Runs one draughts-style board game on screen and, in online mode, the Google Play Games room
 * flow around it: sign-in, automatch or invitation, waiting room, then the board. A game is built
 * by initGame in three steps: prepareStartGame picks rules, board size and a fresh or saved board,
 * buildLayout arranges the panels, board view and ad frame, and startGame starts the timers,
 * settles who moves first and books the rating stakes. Taps reach onBoardTap, which checks each
 * step with the shared move engine, sends a mirrored copy to the opponent, and then passes the
 * turn, continues a capture or ends the game. Most state lives in the static GameState holder
 * shared with the rest of the app. Online results flow through finishOnlineGame into the
 * statistics, the cloud save and the leaderboards.
 */
package com.alex.StartActivity.Activities;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alex.StartActivity.R;
import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.EloFormatter;
import com.alex.StartActivity.Logic.GameEntity;
import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.Logic.Move;
import com.alex.StartActivity.Logic.MoveEngine;
import com.alex.StartActivity.Logic.OnlineStatistics;
import com.alex.StartActivity.checkers.RepeatingTimer;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.Logic.Statistics;
import com.alex.StartActivity.checkers.Side;
import com.alex.StartActivity.Logic.mode.GameMode;
import com.alex.StartActivity.checkers.Limits;
import com.alex.StartActivity.Multyplayer.MultiplayerListener;
import com.alex.StartActivity.Multyplayer.MultiplayerPeer;
import com.alex.StartActivity.Multyplayer.OnlineVariants;
import com.alex.StartActivity.messages.MessageConstants;
import com.alex.StartActivity.Multyplayer.MPMessages.MPExitGameMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPGameSettingsMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPHandshakeMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPMoveMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPPlayerInfoMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPRequestRepeatSendPlayerAva;
import com.alex.StartActivity.Multyplayer.MPMessages.MPSorrenderMessage;
import com.alex.StartActivity.Multyplayer.MPMessages.MPUpdateMovesToHelpMessage;
import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.board.SoundManager;
import com.alex.StartActivity.chat.ChatDialog;
import com.alex.StartActivity.games.GameHelper;
import com.alex.StartActivity.ui.AppConfig;
import com.alex.StartActivity.utils.DialogUtil;
import com.alex.StartActivity.ui.GameSnapshot;
import com.alex.StartActivity.ui.InfoPanelView;
import com.alex.StartActivity.ui.SidePanelView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

public class GameActivity extends com.alex.StartActivity.games.GameActivity
        implements
        View.OnClickListener,
        MultiplayerPeer, MultiplayerListener,
        com.google.android.gms.appstate.OnStateLoadedListener,
        com.google.android.gms.games.multiplayer.OnInvitationReceivedListener,
        com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener,
        com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener,
        com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener,
        com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener
{
    /**
     * Rating changes for a loss, a standoff and a win against the current opponent, worked out in
     * startGame before the first move. The loss amount is booked at once. finishOnlineGame takes
     * it back and books the standoff or win amount when that is the result. All three are 0 in
     * unrated rooms.
     */
    float eloOnLose = 0;
    float eloOnStandoff = 0;
    float eloOnWin = 0;
    /**
     * setInvaderTimer and setHelpTimer set both of these to true each time they start a move
     * clock.
     */
    boolean isTimerFirstTick = true;
    boolean isTimerRunning = false;
    /**
     * Static, so it outlives activity restarts. initGlobals builds the engine, sound and AppConfig
     * only on its first call in the process.
     */
    static Boolean isInitialized = false;

    RepeatingTimer drawTimer;
    RepeatingTimer attentionTimer;
    Timer avatarTimer;
    GameSnapshot gameView;
    InfoPanelView infoPanel;
    SidePanelView sidePanel;
    LinearLayout mainLayout;
    FrameLayout adFrame;
    /**
     * Holds the last accepted step while a capture is still under way (status 4). Every other
     * accepted move clears it.
     */
    Move pendingMove = null;
    int playerRules = 1;
    int invaderMovesRemain = 0;
    int helpMovesRemain = 0;
    /**
     * Set once a standoff or a timer stop has been asked for in this game. While set,
     * onBackPressed hides the matching request button. prepareStartGame clears both for each new
     * game.
     */
    boolean standoffRequested = false;
    boolean stopTimerRequested = false;
    RepeatingTimer invaderTimer;
    RepeatingTimer helpTimer;
    int invaderTimeRemain = 0;
    int helpTimeRemain = 0;
    /**
     * Seconds on the clock per move for each room type, given as pairs: invader time for the local
     * side and help time for the opponent. startRatedGame picks the pair. Each help value is two
     * seconds longer than its invader value, for example 60 and 62.
     */
    final int TIME_TO_INVADER_CHECKERS = 60;
    final int TIME_TO_HELP_CHECKERS = 62;
    final int TIME_TO_INVADER_TECH = 30;
    final int TIME_TO_HELP_TECH = 32;
    final int TIME_TO_INVADER_TEAMTOUR = 300;
    final int TIME_TO_HELP_TEAMTOUR = 302;
    int invaderTime = TIME_TO_INVADER_CHECKERS;
    int helpTime = TIME_TO_HELP_CHECKERS;
    /**
     * Number of arrival times kept in the sliding window that isMessageFlood checks.
     */
    final int MESSAGE_RATE_WINDOW = 5;
    /**
     * Counts network losses. Once it is above zero, onBackPressed no longer labels the online
     * end-game button as surrender.
     */
    int giveInCount = 0;
    int drawTickCount = 0;
    boolean isFinishDialogShown = false;
    AlertDialog waitDialog = null;
    boolean isStartNewGame = false;
    boolean isExitGame = false;
    boolean isAlertForServerShown = false;
    boolean isFinishAlertShown = false;
    /**
     * True when this device opened the select-players screen. isHost returns it, so the inviter
     * acts as host in broadcastStart, and a device that is not host takes its rules from
     * GameState.OnlineRules.
     */
    boolean isInviter = false;
    boolean cloudDataLoaded = false;
    com.google.android.gms.ads.AdView adView;
    private com.google.android.gms.ads.InterstitialAd interstitialAd;
    final int SOLO_GAME_MODE = 1;
    final int MULTIPLAYER_GAME_MODE = 2;
    /**
     * Score needed to enter room variant 34 under rule set 0. It is also the score at which
     * startQuickGame offers the elite league.
     */
    final int ELITE_SCORE = 20;
    /**
     * Points at stake in the current game: 2, 1 or 0. startRatedGame sets it and every menu click
     * in onClick clears it. startGame deducts it, and finishOnlineGame pays it back.
     */
    int eliteRate = 0;
    /**
     * Opponent's rating, used for the rating changes computed in startGame and shown in
     * showOpponentProfile. It starts at the formatter's initial rating.
     */
    float opponentRating = EloFormatter.InitialRating;
    /**
     * Creation time of an automatched room, taken in onRoomCreated and sent in the quick-game
     * handshake. It stays null for invitation games.
     */
    Date startTime = null;
    boolean isQuickGame = false;
    /**
     * createAutoMatchRoom overwrites both values. isTimedGame treats room type 37 as untimed.
     */
    int roomVariant = 35;
    int roomType = 35;
    boolean isOnlineGamePrepared = false;
    /**
     * Marks a restart of the same match. While it is set, startGame does not resend player info or
     * rearm the avatar timer, prepareStartGame keeps the opponent's avatar, and onStop does not
     * send the Bluetooth exit message.
     */
    boolean restartByRuleSet = false;
    /**
     * Set once both players agree to stop the clocks. After that, the timer setters refuse every
     * start but still allow a stop.
     */
    boolean timerStopped = false;
    /**
     * Lets onStart skip its online handling once after an onStop caused by an incoming call.
     */
    boolean stoppedByIncomingCall = false;
    boolean isFirstPassInStandoff = false;
    /**
     * Set by restartActivity so that the onStop of a planned restart is not treated as leaving the
     * game, which would send a surrender.
     */
    boolean offUserLeave = false;
    boolean opponentIsComp = false;
    String roomId = null;
    // true once the player has entered the game board screen
    boolean gameScreenEntered = false;
    /**
     * Room participants, refreshed on each room callback through updateParticipants. sendMessage
     * walks this list to reach each joined peer.
     */
    ArrayList participants = null;
    String myId = null;
    String incomingInvitationId = null;

    /**
     * Request codes that onActivityResult dispatches on. dismissWaitingRoom also passes
     * RC_WAITING_ROOM to finishActivity to close the waiting room.
     */
    private static final int RC_SELECT_PLAYERS = 10000;
    private static final int RC_INVITATION_INBOX = 10001;
    private static final int RC_WAITING_ROOM = 10002;

    static final String TAG = "!DEBUG!";
    static final String LIFECYCLE_TAG = "!DEBUGACT!";
    static final String MESSAGE_TAG = "!DEBUGMSG!";
    /**
     * Buttons of the online menu layout that showOnlineMenu wires to onClick.
     */
    static final int[] CLICKABLES = new int[] {
            R.id.button_accept_popup_invitation, R.id.button_invite_players,
            R.id.button_see_invitations, R.id.button_sign_in,
            R.id.button_sign_out, R.id.button_room_checkers,
            R.id.button_room_fastcheckers, R.id.button_room_giveaway,
            R.id.button_room_survival, R.id.button_start };
    /**
     * Screen containers of the online menu. switchToScreen makes one visible and hides the rest.
     * The board itself is not among them: asking for screen_game runs startGameScreen instead.
     */
    static final int[] SCREENS = new int[] { R.id.screen_game, R.id.screen_main,
            R.id.screen_sign_in, R.id.screen_wait };

    /**
     * Set when this activity closes the waiting room itself, so that onActivityResult ignores the
     * result that the waiting room then returns.
     */
    boolean waitingRoomDismissed = false;
    int currentScreen = -1;

    /**
     * Per-game flags saying which opponent messages are welcome now. resetIngameFlags restores
     * them at each multiplayer start. The first two start true only when the game mode disables
     * undo.
     */
    boolean addPiecesExpected = true;
    boolean movesToHelpExpected = true;
    boolean surrenderExpected = true;
    boolean standoffRequestExpected = true;
    boolean allowHighlight = true;
    boolean exitExpected = true;
    boolean newGameExpected = true;
    boolean textExpected = true;
    boolean settingsExpected = true;
    boolean standoffAnswerExpected = false;
    boolean waitingForOpponentMove = false;
    // The opponent's last step left its capture under way (status 4).
    boolean chainPending = false;
    boolean handshakeExpected = true;
    boolean playerInfoExpected = true;
    boolean canPlayAgain = true;
    boolean stopTimerAnswerExpected = false;
    boolean stopTimerRequestExpected = true;

    /**
     * Arrival times of the last few incoming messages, oldest first, used by isMessageFlood.
     */
    LinkedList messageTimes = new LinkedList<>();

    /**
     * Keeps the cheating dialog to one showing per activity.
     */
    boolean cheatingDialogShown = false;
    /**
     * True from startNewOnlineGame until finishOnlineGame runs. This guard means each online game
     * books one result, even when several end paths fire.
     */
    boolean resultPending = false;

    /**
     * Built in onSignInSucceeded before the cloud load, and dismissed in onStateLoaded whatever
     * the status.
     */
    ProgressDialog cloudProgressDialog = null;

    public GameActivity() {
        // Asks the base activity for the games client and the app-state client. The app-state
        // client keeps the online statistics in the cloud under state key 0.
        super(GameHelper.CLIENT_GAMES | GameHelper.CLIENT_APPSTATE);
    }

    public static Drawable bytesToDrawable(byte[] bytes) {
        // Decodes image bytes received in a message. If the platform cannot decode them, the
        // bitmap is null, and so is the drawable's image.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    public static byte[] drawableToBytes(Drawable drawable) {
        // The cast means only BitmapDrawable is accepted; any other drawable type throws
        // ClassCastException. The image is encoded as PNG, which is lossless, so the quality
        // argument of 100 has no effect on the result.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    private String winRate(String win, String standoff, String lose) {
        // Percentage score that counts a standoff as half a win. For example, win 6, standoff 2,
        // lose 2 gives 100 × (1 + 6) / 10 = 70. A null or non-numeric field throws inside the try
        // and leaves "-". All zeros gives 0/0, a float NaN, which the int cast turns into "0".
        String result = "-";
        try {
            float wins = Float.parseFloat(win);
            float standoffs = Float.parseFloat(standoff);
            result = "" + (int) (100.0F * (standoffs / 2.0F + wins)
                    / (wins + standoffs + Float.parseFloat(lose)));
        } catch (Exception ex) {
        }
        return result;
    }

    private void handleSelectPlayersResult(int resultCode, Intent data) {
        // Handles the result of the select-players screen. A cancel goes back to the menu.
        // Otherwise the chosen invitees, plus any automatch slots, go into a new room, and the
        // wait screen shows until the room callbacks arrive.
        if (resultCode != Activity.RESULT_OK) {
            Log.w(TAG, "*** select players UI cancelled, " + resultCode);
            showInitialScreen();
        } else {
            Log.d(TAG, "Select players UI succeeded.");
            ArrayList invitees = data.getStringArrayListExtra("players");
            Log.d(TAG, "Invitee count: " + invitees.size());
            Bundle autoMatchCriteria = null;
            int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
            int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);
            // Automatch criteria are added only when the picker asked for extra random opponents.
            // With none, the room holds just the invitees.
            if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
                autoMatchCriteria = com.google.android.gms.games.multiplayer.realtime.RoomConfig
                        .createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0L);
                Log.d(TAG, "Automatch criteria: " + autoMatchCriteria);
            }
            Log.d(TAG, "Creating room...");
            com.google.android.gms.games.multiplayer.realtime.RoomConfig.Builder roomConfigBuilder = com.google.android.gms.games.multiplayer.realtime.RoomConfig
                    .builder(this);
            roomConfigBuilder.addPlayersToInvite(invitees);
            roomConfigBuilder.setRoomStatusUpdateListener(this);
            roomConfigBuilder.setMessageReceivedListener(this);
            if (autoMatchCriteria != null) {
                roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
            }
            switchToScreen(R.id.screen_wait);
            keepScreenOn();
            resetAutomatch();
            getGamesClient().createRoom(roomConfigBuilder.build());
            Log.d(TAG, "Room created, waiting for it to be ready...");
        }
    }

    void finishOnlineGame(int result, boolean bySurrender, boolean byTech, boolean byNetwork) {
        // Books the result of an online game once. Result 4 is a standoff. For other results, game
        // types 100 and 102 count 1 as a win and all other types count 2 as a win. Each path
        // updates the win, standoff or loss counter, tries achievements, plays a sound, shows the
        // dialog, then saves, submits scores and notifies listeners.
        if (!resultPending) {
            return;
        }
        resultPending = false;
        // Row 0 of the stats holds friendly (invitation) games and row 1 rated quick games.
        // Columns 0, 1 and 2 hold wins, standoffs and losses, matching the fields that sendMyInfo
        // reports.
        int statsIndex = isFriendlyGame() ? 0 : 1;
        String unlockedText = "";
        if (result == 4) {
            GameState.OnlineStats.Stats[statsIndex][1]++;
            boolean unlocked = checkAchievements();
            String text;
            if (unlocked) {
                GameState.Sound.playUnlocked();
                text = getString(R.string.unlocked);
            } else {
                playStandoffSound();
                text = "";
            }
            showResultDialog(getString(R.string.game_result),
                    getString(R.string.standoff) + text, SfxCode.StandOff, unlocked);
            if (!isFriendlyGame()) {
                // startGame already took eliteRate points and booked the loss rating, so a
                // standoff gives the points back and swaps the loss change for the standoff
                // change. With eliteRate 2 the net score change is 0.
                GameState.OnlineStats.Scores += eliteRate;
                GameState.OnlineStats.addRating(-eloOnLose);
                GameState.OnlineStats.addRating(eloOnStandoff);
            }
        } else {
            boolean won;
            if (GameState.GlobalSettings.GameType != 100 && GameState.GlobalSettings.GameType != 102) {
                won = result == 2;
            } else {
                won = result == 1;
            }
            if (won) {
                GameState.OnlineStats.Stats[statsIndex][0]++;
                boolean unlocked = checkAchievements();
                if (unlocked) {
                    GameState.Sound.playUnlocked();
                    unlockedText = getString(R.string.unlocked);
                } else {
                    playWinSound();
                }
                String text = getString(R.string.win_human);
                if (byNetwork) {
                    text = getString(R.string.win_human_bynetwork);
                } else if (byTech) {
                    text = getString(R.string.win_human_tech);
                } else if (bySurrender) {
                    text = getString(R.string.win_human_by_opsorrender);
                }
                showResultDialog(getString(R.string.game_result), text + unlockedText, SfxCode.Win, unlocked);
                if (!isFriendlyGame()) {
                    // A win pays back twice the stake. With eliteRate 2, startGame took 2 and this
                    // adds 4, so the net is +2. A loss adds nothing, so its net stays at −2 with
                    // the loss rating already booked.
                    GameState.OnlineStats.Scores += eliteRate * 2;
                    GameState.OnlineStats.addRating(-eloOnLose);
                    GameState.OnlineStats.addRating(eloOnWin);
                }
            } else {
                GameState.OnlineStats.Stats[statsIndex][2]++;
                boolean unlocked = checkAchievements();
                if (unlocked) {
                    GameState.Sound.playUnlocked();
                    unlockedText = getString(R.string.unlocked);
                } else {
                    playLoseSound();
                }
                String text = getString(R.string.win_opponent);
                if (byNetwork) {
                    text = getString(R.string.win_opponent_bynetwork);
                } else if (byTech) {
                    text = getString(R.string.win_opponent_tech);
                }
                showResultDialog(getString(R.string.game_result), text + unlockedText, SfxCode.Lose, unlocked);
            }
        }
        OnlineStatistics.save(getApplicationContext(), GameState.OnlineStats);
        submitScores();
        onStatisticsChanged();
    }

    void startComputerMove(Board board) {
        // Marks the computer as the side to move, so onBoardTap ignores taps and the panels show
        // whose turn it is, then hands the board to ComputerMoveTask.
        gameView.currentMoveIsComp = true;
        updatePanels();
        new ComputerMoveTask(this).execute(new Board[] { board });
    }

    void startOpponentMove(Board board, boolean isOpponentComp) {
        // Same as startComputerMove for the other side of the board. The flag records whether that
        // side is computer-driven, and it also decides whether taps are blocked while the task
        // runs.
        opponentIsComp = isOpponentComp;
        gameView.currentMoveIsComp = opponentIsComp;
        updatePanels();
        new OpponentMoveTask(this).execute(new Board[] { board });
    }

    final void sendMyInfo() {
        // Sends this player's profile to the opponent. The map keeps insertion order and holds
        // only the rated row of stats. When the player has an icon, the map goes to
        // AvatarLoadedListener together with the image load; otherwise it is sent at once with no
        // avatar.
        LinkedHashMap map = new LinkedHashMap<>();
        try {
            Player player = getGamesClient().getCurrentPlayer();
            map.put("version", AppState.getVersion(this));
            map.put("name", player.getDisplayName());
            map.put("flag", GameState.GlobalSettings.CountryShortName);
            map.put("score", "" + GameState.OnlineStats.Scores);
            map.put("elo", "" + EloFormatter.format(GameState.OnlineStats.getRating()));
            map.put("win_number", "" + GameState.OnlineStats.Stats[1][0]);
            map.put("standoff_number", "" + GameState.OnlineStats.Stats[1][1]);
            map.put("lose_number", "" + GameState.OnlineStats.Stats[1][2]);
            Uri uri = getGamesClient().getCurrentPlayer().getIconImageUri();
            if (uri != null && uri.toString().length() != 0) {
                ImageManager.create(getBaseContext()).loadImage(new AvatarLoadedListener(this, map), uri);
            } else {
                MPPlayerInfoMessage message = new MPPlayerInfoMessage(map, null);
                GameState.Messenger.sendMessage(message);
            }
        } catch (Exception ex) {
            // If any lookup above fails, the map is still sent with whatever keys were filled
            // before the failure. A second failure is swallowed.
            try {
                GameState.Messenger.sendMessage(new MPPlayerInfoMessage(map, null));
                Log.d(MESSAGE_TAG, "SendMyInfo exception!");
            } catch (Exception ex2) {
            }
        }
    }

    final boolean isAnticheatActive() {
        // Message-rate and parse checks apply only when the setting is on and the game is not over
        // Bluetooth.
        return GameState.GlobalSettings.Anticheating && !GameMode.isBluetooth();
    }

    private void showChat() {
        new ChatDialog(this).show();
    }

    final void showWaitNewGameDialog() {
        // The dialog is kept in waitDialog so that restartGame can dismiss it when the new online
        // game starts. The close button is the only way out, because the dialog cannot be
        // cancelled.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        waitDialog = dialog;
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCancelable(false);
        ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(R.drawable.dlg_wait);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.multyplayer_game));
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(getString(R.string.bluetooth_waitfornewgame));
        ((Button) dialog.findViewById(R.id.dialog_btn)).setOnClickListener(new WaitDialogCloseListener(this, dialog));
    }

    final void showStandoffRequestDialog() {
        // Shown when the opponent asks for a standoff. Accept and discard are handled by their
        // listeners. Failures while building the dialog are swallowed, so nothing shows if it
        // cannot be built.
        try {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setContentView(R.layout.dialog_2_button);
            dialog.setCancelable(false);
            ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(R.drawable.dlg_request_standoff);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.multiplayer_game));
            ((TextView) dialog.findViewById(R.id.dialog_text))
                    .setText(getString(R.string.opponent_request_standoff));
            Button acceptButton = (Button) dialog.findViewById(R.id.dialog_btn_1);
            acceptButton.setVisibility(View.VISIBLE);
            acceptButton.setText(getString(R.string.accept));
            acceptButton.setOnClickListener(new StandoffAcceptListener(this, dialog));
            Button discardButton = (Button) dialog.findViewById(R.id.dialog_btn_2);
            discardButton.setVisibility(View.VISIBLE);
            discardButton.setText(getString(R.string.discard));
            discardButton.setOnClickListener(new StandoffDiscardListener(this, dialog));
        } catch (Exception ex) {
        }
    }

    final void showStopTimerRequestDialog() {
        // Shown when the opponent asks to stop the clocks. It is built the same way as the
        // standoff request dialog, with its own accept and discard listeners.
        try {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setContentView(R.layout.dialog_2_button);
            dialog.setCancelable(false);
            ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(R.drawable.dlg_timer);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.multiplayer_game));
            ((TextView) dialog.findViewById(R.id.dialog_text))
                    .setText(getString(R.string.opponent_request_stoptimer));
            Button acceptButton = (Button) dialog.findViewById(R.id.dialog_btn_1);
            acceptButton.setVisibility(View.VISIBLE);
            acceptButton.setText(getString(R.string.accept));
            acceptButton.setOnClickListener(new StopTimerAcceptListener(this, dialog));
            Button discardButton = (Button) dialog.findViewById(R.id.dialog_btn_2);
            discardButton.setVisibility(View.VISIBLE);
            discardButton.setText(getString(R.string.discard));
            discardButton.setOnClickListener(new StopTimerDiscardListener(this, dialog));
        } catch (Exception ex) {
        }
    }

    final void showClearBoardDialog() {
        // Editor confirmation before the board is cleared. The actual clearing happens in
        // ClearBoardConfirmListener.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.dialog_2_button);
        dialog.setCancelable(false);
        ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(R.drawable.dlg_warn);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.editor_clear_board));
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(getString(R.string.you_are_sure));
        Button yesButton = (Button) dialog.findViewById(R.id.dialog_btn_1);
        yesButton.setVisibility(View.VISIBLE);
        yesButton.setText(getString(R.string.yes));
        yesButton.setOnClickListener(new ClearBoardConfirmListener(this, dialog));
        Button noButton = (Button) dialog.findViewById(R.id.dialog_btn_2);
        noButton.setVisibility(View.VISIBLE);
        noButton.setText(getString(R.string.no));
        noButton.setOnClickListener(new ClearBoardCancelListener(this, dialog));
    }

    final void showSetBoardDialog() {
        // Editor confirmation before the edited position is taken as the board to play. The work
        // happens in SetBoardConfirmListener.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.dialog_2_button);
        dialog.setCancelable(false);
        ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(R.drawable.dlg_warn);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.editor_setboard));
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(getString(R.string.you_are_sure));
        Button yesButton = (Button) dialog.findViewById(R.id.dialog_btn_1);
        yesButton.setVisibility(View.VISIBLE);
        yesButton.setText(getString(R.string.yes));
        yesButton.setOnClickListener(new SetBoardConfirmListener(this, dialog));
        Button noButton = (Button) dialog.findViewById(R.id.dialog_btn_2);
        noButton.setVisibility(View.VISIBLE);
        noButton.setText(getString(R.string.no));
        noButton.setOnClickListener(new SetBoardCancelListener(this, dialog));
    }

    final void resetDrawTickCount() {
        // Called on each board tap, so the count restarts whenever the player acts.
        drawTickCount = 0;
    }

    private void startGame() {
        // Sets up a game that prepareStartGame and buildLayout have made ready. It wires touch
        // input, starts the redraw and attention timers, settles the first mover for each mode,
        // and for rated online games books the stakes up front.
        GestureDetector detector = new GestureDetector(new BoardGestureListener(this));
        gameView.setOnTouchListener(new BoardTouchListener(this, detector));
        GameState.Sound.playSilentBack();
        GameState.Sound.playMusicCue();
        // Forces a 13 ms redraw period, about 77 frames a second, before drawTimer is built from
        // it.
        GameState.GlobalSettings.DrawViewEveryMs = 13;
        gameView.powerEconomy = GameState.GlobalSettings.IsPowerEconomy;
        drawTimer = new RepeatingTimer(new DrawTask(this), GameState.GlobalSettings.DrawViewEveryMs);
        attentionTimer = new RepeatingTimer(new AttentionTask(this), 500);
        setDrawTimers(true);
        Random random = new Random();
        // Default orientation of the board. Every branch below except the vs-computer load path
        // replaces it.
        GameState.CurrentSettings.UpIsBlack = true;
        if (GameState.SavedGame == null) {
            GameState.CurrentSettings.IsLoadedGame = false;
            if (GameState.IsMultiplayer) {
                GameState.Sound.playMultiplayerStart();
                resetIngameFlags();
                if (GameMode.isOnlineGame()) {
                    // A rule-set restart skips resending the profile and the delayed avatar
                    // request, because the opponent already has both.
                    if (!restartByRuleSet) {
                        sendMyInfo();
                        avatarTimer = new Timer();
                        // 30 seconds after the start, RequestAvatarTask runs, so a missing
                        // opponent avatar can be asked for again.
                        avatarTimer.schedule(new RequestAvatarTask(this), 30000L);
                    }
                    restartByRuleSet = false;
                    if (!isFriendlyGame()) {
                        // Stakes are taken before the game starts, so leaving early keeps the
                        // loss. When eliteRate is 0, all three rating changes are forced to 0 and
                        // adding the loss change leaves the rating as it was.
                        GameState.OnlineStats.Scores -= eliteRate;
                        eloOnLose = EloFormatter.ratingChange(GameState.OnlineStats.getRating(),
                                GameState.OnlineStats.getRatingFactor(), opponentRating, 0.0F);
                        eloOnStandoff = EloFormatter.ratingChange(GameState.OnlineStats.getRating(),
                                GameState.OnlineStats.getRatingFactor(), opponentRating, 0.5F);
                        eloOnWin = EloFormatter.ratingChange(GameState.OnlineStats.getRating(),
                                GameState.OnlineStats.getRatingFactor(), opponentRating, 1.0F);
                        if (eliteRate == 0) {
                            eloOnWin = 0.0F;
                            eloOnStandoff = 0.0F;
                            eloOnLose = 0.0F;
                        }
                        GameState.OnlineStats.addRating(eloOnLose);
                        OnlineStatistics.save(this, GameState.OnlineStats);
                        submitScores();
                    }
                } else if (GameMode.isBluetooth()) {
                    restartByRuleSet = false;
                }
                GameState.CurrentSettings.UpIsBlack = Side.isFirst(GameState.OnlineFirstMove);
                // OnlineFirstMove 0 means this device moves first, so its own clock starts and the
                // opponent's is stopped. Otherwise it waits for the opponent's move with the
                // opponent's clock running.
                if (GameState.OnlineFirstMove == 0) {
                    gameView.currentMoveIsComp = false;
                    gameView.select(false, null);
                    setInvaderTimer(true);
                    setHelpTimer(false);
                } else {
                    setInvaderTimer(false);
                    setHelpTimer(true);
                    waitForOpponentMove();
                }
            } else if (!GameMode.isTwoPlayers()) {
                if (GameMode.isDemo()) {
                    // FirstMove 2 means random: nextInt(2) picks 0 or 1 with equal odds. Demo mode
                    // drives both sides, starting one of the two move tasks depending on who moves
                    // first.
                    int firstMove = GameState.GlobalSettings.FirstMove;
                    if (firstMove == 2) {
                        firstMove = random.nextInt(2);
                    }
                    GameState.CurrentSettings.PlayerOneMoves = true;
                    GameState.CurrentSettings.UpIsBlack = Side.isFirst(firstMove);
                    if (firstMove == 0) {
                        gameView.currentMoveIsComp = false;
                        startOpponentMove(gameView.board, false);
                    } else {
                        gameView.currentMoveIsComp = true;
                        startComputerMove(gameView.board);
                    }
                } else {
                    // Against the computer, 0 lets the player select at once. Otherwise the
                    // computer's search starts on the new board.
                    int firstMove = GameState.GlobalSettings.FirstMove;
                    if (firstMove == 2) {
                        firstMove = random.nextInt(2);
                    }
                    GameState.CurrentSettings.PlayerOneMoves = true;
                    GameState.CurrentSettings.UpIsBlack = Side.isFirst(firstMove);
                    if (firstMove == 0) {
                        gameView.currentMoveIsComp = false;
                        gameView.select(false, null);
                    } else {
                        gameView.currentMoveIsComp = true;
                        startComputerMove(gameView.board);
                    }
                }
            } else {
                // In a two-player game on one device, PlayerOneMoves tracks the side to move, and
                // the selection goes to the matching side.
                int firstMove = GameState.GlobalSettings.FirstMove;
                if (firstMove == 2) {
                    firstMove = random.nextInt(2);
                }
                GameState.CurrentSettings.UpIsBlack = Side.isFirst(firstMove);
                GameState.CurrentSettings.PlayerOneMoves = firstMove == 0;
                gameView.select(!GameState.CurrentSettings.PlayerOneMoves, null);
            }
        } else {
            // A saved game keeps its own turn and cursor. If the computer was to move, its task is
            // restarted, because the task running at save time did not survive.
            GameState.CurrentSettings.IsLoadedGame = true;
            if (GameState.SavedGame.IsCursorFixed) {
                gameView.setCursor(new Point(GameState.SavedGame.CursorX, GameState.SavedGame.CursorY));
                gameView.fixCursor();
            }
            GameState.CurrentSettings.UpIsBlack = GameState.SavedGame.UpIsBlack;
            gameView.select(!GameState.CurrentSettings.PlayerOneMoves,
                    new Point(GameState.SavedGame.CursorX, GameState.SavedGame.CursorY));
            // A game saved while the computer was to move goes on with its move.
            if (gameView.currentMoveIsComp) {
                if (GameState.CurrentSettings.PlayerOneMoves) {
                    startComputerMove(gameView.board);
                } else {
                    startOpponentMove(gameView.board, true);
                }
            }
        }
        updatePanels();
    }

    private void prepareStartGame() {
        // Prepares the game state before buildLayout. A new game takes its rules from the online
        // host, the player's own rule set or a preset, sizes the board and sets up the start
        // position. A saved game restores its rules, turn, cursor, move lists and animation state
        // into a new GameSnapshot.
        GameState.CurrentSettings.IsEditorMode = false;
        standoffRequested = false;
        stopTimerRequested = false;
        if (GameMode.isOnlineGame()) {
            // Online games never resume a saved game. Clearing SavedGame here forces the new-game
            // branch below.
            GameState.SavedGame = null;
            if (!restartByRuleSet) {
                releaseOpponentAvatar();
            }
        } else {
            releaseOpponentAvatar();
        }
        if (GameState.IsMultiplayer) {
            GameState.GlobalSettings.IsStandoffOn = true;
        }
        Log.d(MESSAGE_TAG, "PrepareStartGame()");
        if (GameState.SavedGame == null) {
            GameState.CurrentSettings.PlayerOneMoves = true;
            // A guest takes the rules received from the host, so both boards use the same rules.
            // GameRules 0 selects the player's own rule set.
            if (GameState.IsMultiplayer && !GameState.Messenger.isHost()) {
                GameState.CurrentSettings.GameRulesSet = GameState.OnlineRules;
            } else if (GameState.GlobalSettings.GameRules == 0) {
                GameState.CurrentSettings.GameRulesSet = GameState.GlobalSettings.OwnGameRulesSet;
            } else {
                GameState.CurrentSettings.GameRulesSet = GameRulesSet.getPreset(GameState.GlobalSettings.GameRules);
            }
            // Order matters. applyBoardSize writes NewBoardSizeX/Y, and the resource loading and
            // the new Board below both read them.
            applyBoardSize();
            GameState.CurrentSettings.MovesToInvader = getMovesToInvader();
            GameState.CurrentSettings.MovesToHelp = getMovesToHelp();
            GameState.CurrentSettings.loadResources(getBaseContext(), GameState.GlobalSettings.AdRemoved,
                    GameState.GlobalSettings.BoardId, GameState.GlobalSettings.FiguresId,
                    GameState.GlobalSettings.GameBgId, GameState.GlobalSettings.NewBoardSizeX,
                    GameState.GlobalSettings.NewBoardSizeY);
            gameView = new GameSnapshot(this,
                    new Board(GameState.GlobalSettings.NewBoardSizeX, GameState.GlobalSettings.NewBoardSizeY));
            gameView.board.setupStartPosition();
            // Each new game starts with the full standoff move count. checkStandoff counts it
            // down.
            GameState.CurrentSettings.StandOffMovesRemain = GameState.GlobalSettings.StandOffMaxMoves;
        } else {
            GameState.CurrentSettings.GameRulesSet = GameState.SavedGame.GameRulesSet;
            GameState.GlobalSettings.MaxDeepLevel = GameState.SavedGame.DifficultLevel;
            GameState.GlobalSettings.GameType = GameState.SavedGame.GameType;
            GameState.CurrentSettings.MovesToInvader = GameState.SavedGame.MovesToInvader;
            GameState.CurrentSettings.MovesToHelp = GameState.SavedGame.MovesToHelp;
            GameState.CurrentSettings.PlayerOneMoves = GameState.SavedGame.MovePlayerOne;
            // The saved game overwrote MaxDeepLevel and GameType in the global settings, so those
            // settings are saved to keep them.
            Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
            GameState.CurrentSettings.loadResources(getBaseContext(), GameState.GlobalSettings.AdRemoved,
                    GameState.GlobalSettings.BoardId, GameState.GlobalSettings.FiguresId,
                    GameState.GlobalSettings.GameBgId, GameState.SavedGame.board.SizeX,
                    GameState.SavedGame.board.SizeY);
            GameState.CurrentSettings.StandOffMovesRemain = GameState.SavedGame.StandOffMovesRemain;
            gameView = new GameSnapshot(this, GameState.SavedGame.board);
            gameView.setCursor(GameState.SavedGame.CursorX, GameState.SavedGame.CursorY);
            gameView.moveList = GameState.SavedGame.moveList;
            gameView.currentMoveIsComp = GameState.SavedGame.CurrentMoveIsComp;
            gameView.moveBackList = GameState.SavedGame.moveBackList;
            gameView.cursorIsVisible = GameState.SavedGame.CursorIsVisible;
            gameView.showingMove = GameState.SavedGame.ShowingMove;
            gameView.moveAnimStep = GameState.SavedGame.MoveAnimStep;
            gameView.needTransform = GameState.SavedGame.NeedTrasform;
            gameView.transformAfterMove = GameState.SavedGame.TransformAfterMove;
            gameView.transformAnimStep = GameState.SavedGame.TranformAnimStep;
            gameView.cursorFixed = GameState.SavedGame.cursorFixed;
        }
    }

    private void releaseOpponentAvatar() {
        // Frees both avatar bitmaps and forgets the opponent's info, so a new opponent's profile
        // never shows the previous one. Errors are ignored.
        try {
            if (GameState.CurrentSettings.OpponentAvatar != null) {
                GameState.CurrentSettings.OpponentAvatar.recycle();
            }
            GameState.CurrentSettings.OpponentAvatar = null;
            if (GameState.CurrentSettings.OpponentAvatarFull != null) {
                GameState.CurrentSettings.OpponentAvatarFull.recycle();
            }
            GameState.CurrentSettings.OpponentAvatarFull = null;
            GameState.CurrentSettings.OpponentInfo = null;
        } catch (Exception ex) {
        }
    }

    private void buildLayout() {
        // Builds the views for the current orientation and ad state. Panel sizes come from the
        // space the board leaves: the board side is CellSize × cells + 2 × BoardBorder.
        GameState.CurrentSettings.loadResources(getBaseContext(), GameState.GlobalSettings.AdRemoved,
                GameState.GlobalSettings.BoardId, GameState.GlobalSettings.FiguresId,
                GameState.GlobalSettings.GameBgId, gameView.board.SizeX, gameView.board.SizeY);
        gameView.loadResources(getBaseContext());
        DisplayMetrics displayMetrics = getBaseContext().getResources().getDisplayMetrics();
        infoPanel = new InfoPanelView(this);
        infoPanel.setOnTouchListener(new PanelTouchListener(this));
        mainLayout = new LinearLayout(this);
        adFrame = new FrameLayout(this);
        // Portrait: info panel, board, ad frame, top to bottom. For example, on an 800 px tall
        // screen with 8 cells of 56 and a border of 16, the board is 480, the free height is 320,
        // and the panel gets 160.
        if (GameState.CurrentSettings.IsPortrait) {
            float screenWidth = displayMetrics.widthPixels;
            float boardHeight = GameState.CurrentSettings.CellSize * gameView.board.SizeY
                    + GameState.CurrentSettings.BoardBorder * 2;
            float freeHeight = displayMetrics.heightPixels - boardHeight;
            // The ad frame takes what is left below the board.
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            panelParams.height = (int) (freeHeight / 2.0F);
            panelParams.width = (int) screenWidth;
            GameState.CurrentSettings.PanelWidth = (int) screenWidth;
            BitmapDrawable panelBackground = new BitmapDrawable(getResources(),
                    GameState.CurrentSettings.TopPanelBackground);
            infoPanel.setBackgroundDrawable(panelBackground);
            BitmapDrawable adBackground = new BitmapDrawable(getResources(),
                    GameState.CurrentSettings.BottomBackground);
            FrameLayout.LayoutParams adFrameParams = new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            adFrame.setBackgroundDrawable(adBackground);
            LinearLayout.LayoutParams boardParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            boardParams.height = (int) boardHeight;
            boardParams.width = (int) screenWidth;
            mainLayout.addView(infoPanel, panelParams);
            mainLayout.addView(gameView, boardParams);
            mainLayout.addView(adFrame, adFrameParams);
            if (!GameState.GlobalSettings.AdRemoved) {
                com.google.android.gms.ads.AdView banner = new com.google.android.gms.ads.AdView(this);
                banner.setAdUnitId(AppState.adBannerId);
                banner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                banner.loadAd(new AdRequest.Builder().build());
                // The banner sits at the bottom of the ad frame.
                FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM);
                adFrame.addView(banner, bannerParams);
            }
        } else if (GameState.GlobalSettings.AdRemoved) {
            float screenHeight = displayMetrics.heightPixels;
            float screenWidth = displayMetrics.widthPixels;
            float boardSize = GameState.CurrentSettings.CellSize * gameView.board.SizeX
                    + GameState.CurrentSettings.BoardBorder * 2;
            float freeWidth = screenWidth - boardSize;
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            mainLayout.setOrientation(LinearLayout.HORIZONTAL);
            sidePanel = new SidePanelView(this);
            sidePanel.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            LinearLayout.LayoutParams sideParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            sideParams.height = (int) boardSize;
            sideParams.width = (int) freeWidth / 2;
            BitmapDrawable sideBackground = new BitmapDrawable(getResources(),
                    GameState.CurrentSettings.LeftPanelBackground);
            sidePanel.setBackgroundDrawable(sideBackground);
            LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            panelParams.height = (int) boardSize;
            panelParams.width = (int) freeWidth / 2;
            GameState.CurrentSettings.PanelWidth = (int) freeWidth / 2;
            BitmapDrawable panelBackground = new BitmapDrawable(getResources(),
                    GameState.CurrentSettings.RightPanelBackground);
            infoPanel.setBackgroundDrawable(panelBackground);
            LinearLayout.LayoutParams boardParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            boardParams.height = (int) boardSize;
            boardParams.width = (int) boardSize;
            mainLayout.addView(sidePanel, sideParams);
            mainLayout.addView(gameView, boardParams);
            mainLayout.addView(infoPanel, panelParams);
        } else {
            // Landscape with ads: the ad frame spans the top with the height the board leaves, and
            // below it a row holds the side panel, the board and the info panel. This adView is
            // the one that onConfigurationChanged and onDestroy release.
            float screenHeight = displayMetrics.heightPixels;
            float screenWidth = displayMetrics.widthPixels;
            float boardSize = GameState.CurrentSettings.CellSize * gameView.board.SizeX
                    + GameState.CurrentSettings.BoardBorder * 2;
            float freeWidth = screenWidth - boardSize;
            float freeHeight = screenHeight - boardSize;
            mainLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            rowParams.height = (int) boardSize;
            rowParams.width = (int) screenWidth;
            sidePanel = new SidePanelView(this);
            sidePanel.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            LinearLayout.LayoutParams sideParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            sideParams.height = (int) boardSize;
            sideParams.width = (int) freeWidth / 2;
            BitmapDrawable sideBackground = new BitmapDrawable(getResources(),
                    GameState.CurrentSettings.LeftPanelBackground);
            sidePanel.setBackgroundDrawable(sideBackground);
            LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            panelParams.height = (int) boardSize;
            panelParams.width = (int) freeWidth / 2;
            GameState.CurrentSettings.PanelWidth = (int) freeWidth / 2;
            BitmapDrawable panelBackground = new BitmapDrawable(getResources(),
                    GameState.CurrentSettings.RightPanelBackground);
            infoPanel.setBackgroundDrawable(panelBackground);
            adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdUnitId(AppState.adBannerId);
            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.CENTER);
            BitmapDrawable adBackground = new BitmapDrawable(getResources(),
                    GameState.CurrentSettings.AdBackground);
            adFrame.setBackgroundDrawable(adBackground);
            FrameLayout.LayoutParams adFrameParams = new FrameLayout.LayoutParams(MATCH_PARENT, (int) freeHeight);
            LinearLayout.LayoutParams boardParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            boardParams.height = (int) boardSize;
            boardParams.width = (int) boardSize;
            mainLayout.addView(adFrame, adFrameParams);
            rowLayout.addView(sidePanel, sideParams);
            rowLayout.addView(gameView, boardParams);
            rowLayout.addView(infoPanel, panelParams);
            mainLayout.addView(rowLayout, rowParams);
            adFrame.addView(adView, bannerParams);
        }
        setContentView(mainLayout);
        // Keeps the display awake while the board layout is shown.
        mainLayout.setKeepScreenOn(true);
    }

    private void applyBoardSize() {
        // Maps the rule set's board-size code to board dimensions and the number of rows filled
        // with pieces at the start. 0 gives 12×12 with 4 rows, 1 gives 10×10 with 4, 2 gives 8×8
        // with 3, 3 gives 6×6 with 2, and 4 gives 10 wide by 8 high with 3. Any other code keeps
        // the previous size.
        switch (GameState.CurrentSettings.GameRulesSet.BoardSize) {
            case 0:
                GameState.GlobalSettings.NewBoardSizeX = 12;
                GameState.GlobalSettings.NewBoardSizeY = 12;
                GameState.GlobalSettings.BoardFillLines = 4;
                break;
            case 1:
                GameState.GlobalSettings.NewBoardSizeX = 10;
                GameState.GlobalSettings.NewBoardSizeY = 10;
                GameState.GlobalSettings.BoardFillLines = 4;
                break;
            case 2:
                GameState.GlobalSettings.NewBoardSizeX = 8;
                GameState.GlobalSettings.NewBoardSizeY = 8;
                GameState.GlobalSettings.BoardFillLines = 3;
                break;
            case 3:
                GameState.GlobalSettings.NewBoardSizeX = 6;
                GameState.GlobalSettings.NewBoardSizeY = 6;
                GameState.GlobalSettings.BoardFillLines = 2;
                break;
            case 4:
                GameState.GlobalSettings.NewBoardSizeX = 10;
                GameState.GlobalSettings.NewBoardSizeY = 8;
                GameState.GlobalSettings.BoardFillLines = 3;
                break;
            default:
                break;
        }
    }

    final void continueMove() {
        // Used after a step that leaves the turn open or passes it between two local players.
        // ContinueMoveTask carries on from the current board.
        new ContinueMoveTask(this).execute(new Void[0]);
    }

    private boolean checkAchievements() {
        // Tries each of six achievements not yet unlocked: 10, 50 and 100 games, 10 wins, and two
        // win records over 20 and 50 games. Each condition met replaces the running result with
        // the outcome of its unlock call. The value returned is therefore the outcome of the last
        // unlock tried, or false if none was tried.
        boolean unlocked = !GameState.OnlineStats.UnlockedAchievments[0]
                && GameState.OnlineStats.getGameCount() >= 10
                ? unlockAchievement(getString(R.string.ach_10games), 0) : false;
        unlocked = !GameState.OnlineStats.UnlockedAchievments[1]
                && GameState.OnlineStats.getWins() >= 10
                ? unlockAchievement(getString(R.string.ach_10wins), 1) : unlocked;
        unlocked = !GameState.OnlineStats.UnlockedAchievments[2]
                && GameState.OnlineStats.getGameCount() >= 50
                ? unlockAchievement(getString(R.string.ach_50games), 2) : unlocked;
        unlocked = !GameState.OnlineStats.UnlockedAchievments[3]
                && GameState.OnlineStats.getGameCount() >= 100
                ? unlockAchievement(getString(R.string.ach_100games), 3) : unlocked;
        unlocked = !GameState.OnlineStats.UnlockedAchievments[4] && GameState.OnlineStats.checkAchievement(20)
                ? unlockAchievement(getString(R.string.ach_manywins_on20games), 4) : unlocked;
        return !GameState.OnlineStats.UnlockedAchievments[5] && GameState.OnlineStats.checkAchievement(50)
                ? unlockAchievement(getString(R.string.ach_manywins_on50games), 5) : unlocked;
    }

    final void restartGame() {
        // Swaps who moves first, so that first moves alternate between games. Bluetooth restarts
        // the whole activity. Online play closes any wait dialog and starts the next game in
        // place; restartByRuleSet tells startGame that the profiles were already exchanged.
        GameState.OnlineFirstMove = Side.invert(GameState.OnlineFirstMove);
        if (GameMode.isBluetooth()) {
            restartByRuleSet = true;
            finish();
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), GameActivity.class);
            startActivity(intent);
        } else if (GameMode.isOnlineGame()) {
            if (waitDialog != null) {
                if (waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
                waitDialog = null;
            }
            restartByRuleSet = true;
            startNewOnlineGame();
        }
    }

    final void replayCurrentMove() {
        // Runs the move task again for whichever side is to move. It works on a copy, so the task
        // cannot change the view's board directly.
        Board board = new Board(gameView.board);
        if (gameView.currentMoveIsComp) {
            startComputerMove(board);
        } else {
            startOpponentMove(board, false);
        }
    }

    private void runUndoTask() {
        new UndoTask(this).execute(new Void[0]);
    }

    final void waitForOpponentMove() {
        // The local side now counts as not to move, so onBoardTap ignores taps until the
        // opponent's move arrives.
        waitingForOpponentMove = true;
        gameView.currentMoveIsComp = true;
    }

    final void restartActivity() {
        // offUserLeave must be set before finish(), so that the onStop that follows is not taken
        // for the player leaving. CLEAR_TOP brings a fresh instance. An interstitial ad shows only
        // when it has already loaded.
        offUserLeave = true;
        finish();
        Intent intent = new Intent();
        intent.setClass(this, GameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if (!GameState.GlobalSettings.AdRemoved) {
            try {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception ex) {
            }
        }
    }

    final void updateRoomButton() {
        // The room index picks a name from the online_rooms array. Any error, such as the button
        // missing from the current layout, is swallowed.
        try {
            ((Button) findViewById(R.id.button_select_room)).setText(getString(R.string.online_room)
                    + getResources().getStringArray(R.array.online_rooms)[GameState.GlobalSettings.OnlineRoomNumber]);
        } catch (Exception ex) {
        }
    }

    final void updateRulesButton() {
        // Same as updateRoomButton for the rule-set name.
        try {
            ((Button) findViewById(R.id.button_select_rules)).setText(getString(R.string.online_gamerule)
                    + getResources().getStringArray(R.array.online_gamerules)[GameState.GlobalSettings.OnlineGameRulesNumber]);
        } catch (Exception ex) {
        }
    }

    private void showOnlineMenu() {
        // Shows the online menu with the chosen background and wires the menu buttons. The return
        // and exit buttons are made visible only where AppConfig says navigation buttons are
        // needed.
        setContentView(R.layout.activity_onlinemenu);
        ((ViewGroup) findViewById(R.id.mainframe))
                .setBackgroundResource(AppState.imageIds[GameState.GlobalSettings.BackgroundId]);
        for (int id : CLICKABLES) {
            findViewById(id).setOnClickListener(this);
        }
        ImageButton returnButton = (ImageButton) findViewById(R.id.button_return);
        if (AppConfig.needNavigationButtons(this)) {
            returnButton.setVisibility(View.VISIBLE);
        }
        ImageButton exitButton = (ImageButton) findViewById(R.id.button_exit);
        if (AppConfig.needNavigationButtons(this)) {
            exitButton.setVisibility(View.VISIBLE);
        }
    }

    private void startQuickGame() {
        try {
            // The elite offer appears only once. OfferEliteLeague is set and saved before the
            // dialog shows, whatever the answer.
            if (!GameState.GlobalSettings.OfferEliteLeague && GameState.OnlineStats.Scores >= ELITE_SCORE
                    && getRoomType() == 33 && GameState.GlobalSettings.OnlineGameRulesNumber == 0) {
                GameState.GlobalSettings.OfferEliteLeague = true;
                Settings.saveSettings(this, GameState.GlobalSettings);
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                dialog.setContentView(R.layout.dialog_2_button);
                dialog.setCancelable(false);
                ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(R.drawable.dlg_elite_league);
                ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.multiplayer_game));
                ((TextView) dialog.findViewById(R.id.dialog_text)).setText(getString(R.string.offer_elite_league));
                Button acceptButton = (Button) dialog.findViewById(R.id.dialog_btn_1);
                acceptButton.setVisibility(View.VISIBLE);
                acceptButton.setText(getString(R.string.accept));
                acceptButton.setOnClickListener(new EliteLeagueAcceptListener(this, dialog));
                Button discardButton = (Button) dialog.findViewById(R.id.dialog_btn_2);
                discardButton.setVisibility(View.VISIBLE);
                discardButton.setText(getString(R.string.discard));
                discardButton.setOnClickListener(new EliteLeagueDiscardListener(this, dialog));
            } else {
                // Without the one-time offer, the rated game starts at once. The offer dialog's
                // listeners decide what happens after it.
                startRatedGame();
            }
        } catch (Exception ex) {
        }
    }

    private int getRoomVariant() {
        // Combines the room bits with the rule-set flag into the automatch variant. Rooms match
        // only players with the same variant, so room and rules must both agree.
        return OnlineVariants.RoomVariants[GameState.GlobalSettings.OnlineRoomNumber]
                | MessageConstants.ruleFlags[GameState.GlobalSettings.OnlineGameRulesNumber];
    }

    private int getRoomType() {
        // Room type without the rule flag. isTimedGame and the elite checks use it.
        return OnlineVariants.RoomVariants[GameState.GlobalSettings.OnlineRoomNumber];
    }

    final void requestOpponentAvatar() {
        // Asks the opponent to send the avatar again, but only while none has arrived. Send
        // failures are ignored.
        try {
            if (GameState.CurrentSettings.OpponentAvatar == null) {
                MPRequestRepeatSendPlayerAva request = new MPRequestRepeatSendPlayerAva();
                GameState.Messenger.sendMessage(request);
            }
        } catch (Exception ex) {
        }
    }

    private void handleInvitationInboxResult(int resultCode, Intent data) {
        // The inbox returns the chosen invitation as a parcelable extra, and its id is used to
        // join the room. A cancel goes back to the menu.
        if (resultCode != Activity.RESULT_OK) {
            Log.w(TAG, "*** invitation inbox UI cancelled, " + resultCode);
            showInitialScreen();
        } else {
            Log.d(TAG, "Invitation inbox UI succeeded.");
            acceptInvitation(((Invitation) data.getExtras().getParcelable("invitation")).getInvitationId());
        }
    }

    // counts down the standoff moves when only a few pieces are left on both sides
    boolean checkStandoff(Board board) {
        // Counts men and kings per side. Cells holding 2 and 4 go to the black counters, and cells
        // holding 3 and 5 to the white ones. It returns true only when the standoff setting is on
        // and the counter has reached zero.
        boolean result = false;
        if (GameState.GlobalSettings.IsStandoffOn) {
            int whiteMen = 0;
            int blackMen = 0;
            int whiteKings = 0;
            int blackKings = 0;
            for (int y = 0; y < board.SizeY; y++) {
                for (int x = 0; x < board.SizeX; x++) {
                    whiteMen = board.Board[x][y] == 3 ? whiteMen + 1 : whiteMen;
                    if (board.Board[x][y] == 2) {
                        blackMen++;
                    } else if (board.Board[x][y] == 4) {
                        blackKings++;
                    } else if (board.Board[x][y] == 5) {
                        whiteKings++;
                    }
                }
            }
            // The counter drops by one in three cases: both sides have fewer than 3 pieces with at
            // least one king each, or three kings face a single king in either direction. For
            // example, black with 1 king and 1 man against white with 2 kings counts down. Any
            // other position leaves the counter as it is.
            if (blackKings + blackMen < 3 && blackKings > 0 && whiteKings + whiteMen < 3 && whiteKings > 0) {
                GameState.CurrentSettings.StandOffMovesRemain--;
            } else if (blackKings == 3 && blackMen == 0 && whiteKings == 1 && whiteMen == 0) {
                GameState.CurrentSettings.StandOffMovesRemain--;
            } else if (blackKings == 1 && blackMen == 0 && whiteKings == 3 && whiteMen == 0) {
                GameState.CurrentSettings.StandOffMovesRemain--;
            }
            if (GameState.CurrentSettings.StandOffMovesRemain <= 0) {
                result = true;
            }
        }
        return result;
    }

    void finishGame(int status) {
        // Hands the end status to GameOverTask. onBoardTap passes the engine's move status, or 4
        // for a standoff.
        new GameOverTask(this).execute(new Integer[] { Integer.valueOf(status) });
    }

    private void showEditorDialog(int cellX, int cellY) {
        // Opens only on an occupied cell. Each of the five sample images holds the tapped cell, so
        // the chosen piece can be placed there. The dialog buttons cover swap colours, mirror,
        // clear and set board.
        if (gameView.board.Board[cellX][cellY] != 0) {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setContentView(R.layout.dialog_editor);
            ((Button) dialog.findViewById(R.id.dialog_btn_ok)).setOnClickListener(new EditorOkListener(this, dialog));
            ((Button) dialog.findViewById(R.id.dialog_btn_editor_swap_colors))
                    .setOnClickListener(new EditorSwapColorsListener(this, dialog));
            ((Button) dialog.findViewById(R.id.dialog_btn_editor_mirror))
                    .setOnClickListener(new EditorMirrorListener(this, dialog));
            ((Button) dialog.findViewById(R.id.dialog_btn_editor_clear_all))
                    .setOnClickListener(new EditorClearAllListener(this, dialog));
            ((Button) dialog.findViewById(R.id.dialog_btn_editor_setboard))
                    .setOnClickListener(new EditorSetBoardListener(this, dialog));
            ImageView sample1 = (ImageView) dialog.findViewById(R.id.editor_sample_1);
            sample1.setImageDrawable(new BitmapDrawable(GameState.CurrentSettings.FigureBitmaps[0]));
            sample1.setOnClickListener(new EditorSample1Listener(this, dialog, cellX, cellY));
            ImageView sample2 = (ImageView) dialog.findViewById(R.id.editor_sample_2);
            sample2.setImageDrawable(new BitmapDrawable(GameState.CurrentSettings.FigureBitmaps[1]));
            sample2.setOnClickListener(new EditorSample2Listener(this, dialog, cellX, cellY));
            ImageView sample3 = (ImageView) dialog.findViewById(R.id.editor_sample_3);
            sample3.setImageDrawable(new BitmapDrawable(GameState.CurrentSettings.FigureBitmaps[2]));
            sample3.setOnClickListener(new EditorSample3Listener(this, dialog, cellX, cellY));
            ImageView sample4 = (ImageView) dialog.findViewById(R.id.editor_sample_4);
            sample4.setImageDrawable(new BitmapDrawable(GameState.CurrentSettings.FigureBitmaps[3]));
            sample4.setOnClickListener(new EditorSample4Listener(this, dialog, cellX, cellY));
            ImageView sample5 = (ImageView) dialog.findViewById(R.id.editor_sample_5);
            sample5.setImageDrawable(new BitmapDrawable(GameState.CurrentSettings.FigureBitmaps[4]));
            sample5.setOnClickListener(new EditorSample5Listener(this, dialog, cellX, cellY));
        }
    }

    final void setDrawTimers(boolean start) {
        // Starts or stops both the redraw timer and the attention timer. Both must exist, so this
        // runs only after startGame has built them.
        if (start) {
            attentionTimer.start();
            drawTimer.start();
        } else {
            attentionTimer.stop();
            drawTimer.stop();
        }
    }

    final void exitToPreGameMenu(boolean showAd) {
        // CLEAR_TOP brings the existing menu back instead of stacking a new copy. The interstitial
        // ad shows only when asked for, ads are on, and the ad has loaded.
        finish();
        Intent intent = new Intent();
        intent.setClass(this, PreGameMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if (!GameState.GlobalSettings.AdRemoved && showAd) {
            try {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onSignInFailed() {
        Log.d(TAG, "Sign-in failed.");
        switchToScreen(R.id.screen_sign_in);
    }

    public void Achievments_Click(View view) {
        try {
            GameState.Sound.playMenuClick();
            startActivityForResult(getGamesClient().getAchievementsIntent(), 0);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onSignInSucceeded() {
        Log.d(TAG, "Sign-in succeeded.");
        getGamesClient().registerInvitationListener(this);
        if (!cloudDataLoaded) {
            cloudProgressDialog = new ProgressDialog(this);
            cloudProgressDialog.setMessage(getString(R.string.loading_from_cloud));
            loadFromCloud();
        }
        if (getInvitationId() != null) {
            acceptInvitation(getInvitationId());
        } else {
            showInitialScreen();
        }
    }

    void initSound() {
        // Builds the sound manager only once, copying the music, sound and vibration switches from
        // the settings.
        if (GameState.Sound == null) {
            GameState.Sound = new SoundManager(getBaseContext());
            GameState.Sound.musicEnabled = GameState.GlobalSettings.IsMusicOn;
            GameState.Sound.soundEnabled = GameState.GlobalSettings.IsSoundOn;
            GameState.Sound.vibrationEnabled = GameState.GlobalSettings.IsVibroOn;
        }
    }

    public void ClickOnFlag() {
        // Shows the opponent's country flag from assets/flags/<code>.png, with the country name as
        // the title. The name lookup pairs array_flags and array_country_names by index, so the
        // two arrays must line up. Any error, such as no opponent info, is printed and swallowed.
        try {
            GameState.Sound.playMenuClick();
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setContentView(R.layout.dialog_flaginfo);
            dialog.setCancelable(true);
            ImageView imageviewDialogImage = (ImageView) dialog.findViewById(R.id.dialog_image_flag);
            InputStream is = getAssets().open("flags/"
                    + (String) GameState.CurrentSettings.OpponentInfo.InfoMap.get("flag") + ".png");
            imageviewDialogImage.setImageDrawable(Drawable.createFromStream(is, null));
            is.close();
            imageviewDialogImage.setVisibility(View.VISIBLE);
            String[] flags = getResources().getStringArray(R.array.array_flags);
            String[] countries = getResources().getStringArray(R.array.array_country_names);
            HashMap countryMap = new HashMap<>();
            for (int index = 0; index < flags.length; index++) {
                countryMap.put(flags[index], countries[index]);
            }
            TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);
            titleTextView.setText((CharSequence) countryMap
                    .get(GameState.CurrentSettings.OpponentInfo.InfoMap.get("flag")));
            Button okButton = (Button) dialog.findViewById(R.id.dialog_btn);
            okButton.setOnClickListener(new FlagDialogCloseListener(this, dialog));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void startRatedGame() {
        // Room variant 34 with Russian room rules needs ELITE_SCORE (20) points and stakes 2. Variant 33
        // with them stakes 1. Anything else stakes 0, which also leaves the rating untouched in
        // startGame.
        if (OnlineVariants.RoomVariants[GameState.GlobalSettings.OnlineRoomNumber] == 34
                && GameState.GlobalSettings.OnlineGameRulesNumber == 0) {
            if (GameState.OnlineStats.Scores < ELITE_SCORE) {
                showMessage(getString(R.string.online_elite_warning),
                        getString(R.string.multiplayer_game), R.drawable.dlg_stop);
                return;
            }
            eliteRate = 2;
        } else if (OnlineVariants.RoomVariants[GameState.GlobalSettings.OnlineRoomNumber] == 33
                && GameState.GlobalSettings.OnlineGameRulesNumber == 0) {
            eliteRate = 1;
        } else {
            eliteRate = 0;
        }

        // Room variant 33 gets 60 and 62 seconds per move, 34 gets 30 and 32, and every other
        // variant gets 300 and 302.
        if (OnlineVariants.RoomVariants[GameState.GlobalSettings.OnlineRoomNumber] == 33) {
            invaderTime = TIME_TO_INVADER_CHECKERS;
            helpTime = TIME_TO_HELP_CHECKERS;
        } else if (OnlineVariants.RoomVariants[GameState.GlobalSettings.OnlineRoomNumber] == 34) {
            invaderTime = TIME_TO_INVADER_TECH;
            helpTime = TIME_TO_HELP_TECH;
        } else {
            invaderTime = TIME_TO_INVADER_TEAMTOUR;
            helpTime = TIME_TO_HELP_TEAMTOUR;
        }

        Log.w(MESSAGE_TAG, "User press button_start");
        isQuickGame = true;
        createAutoMatchRoom(getRoomVariant(), getRoomType());
    }

    void leaveRoom() {
        Log.d(TAG, "Leaving room.");
        Log.d(TAG, "mRoomId = " + roomId);
        // The screen may sleep again once the player leaves the room.
        stopKeepingScreenOn();
        // With a room, the wait screen stays until the left-room callback onLeftRoom calls
        // showInitialScreen. Without one the initial screen shows at once.
        if (roomId != null) {
            try {
                Log.d(TAG, "getGamesClient().leaveRoom(this, mRoomId)");
                getGamesClient().leaveRoom(this, roomId);
            } catch (Exception ex) {
                Log.d(TAG, "Exception:" + ex.getMessage());
            }
            roomId = null;
            switchToScreen(R.id.screen_wait);
        } else {
            showInitialScreen();
        }
    }

    public void Exit_Click(View view) {
        GameState.Sound.playMenuClick();
        exitApp();
    }

    void dismissWaitingRoom() {
        // The flag is set before the waiting room is closed, so its result, which comes back
        // through onActivityResult, is ignored.
        waitingRoomDismissed = true;
        finishActivity(RC_WAITING_ROOM);
    }

    void checkNetwork() {
        // Falls back to the menu with an alert when there is no network. With a network it does
        // nothing.
        if (!BoardRenderer.isNetworkAvailable(this)) {
            showAlert(getString(R.string.error), getString(R.string.network_unavialable));
            showInitialScreen();
        }
    }

    /**
     * Empty hook, called just before each room is created or joined.
     */
    void resetAutomatch() {
    }

    void startNewOnlineGame() {
        // Entry point of each online game. It clears the exit and new-game flags, marks the board
        // as entered and arms resultPending so one result can be booked, then builds the board
        // through switchToScreen.
        Log.d(MESSAGE_TAG, "New game started.");
        isExitGame = false;
        isStartNewGame = false;
        gameScreenEntered = true;
        resultPending = true;
        switchToScreen(R.id.screen_game);
    }

    public void Info_Click(View view) {
        GameState.Sound.playMenuClick();
        showMessage(getString(R.string.online_info), getString(R.string.online_info_title), R.drawable.dlg_info);
    }

    boolean isTimedGame() {
        // Clocks run only in online games outside room type 37.
        return GameMode.isOnlineGame() && roomType != 37;
    }

    void broadcastStart() {
        // Sends the opening handshake unless the game is already prepared. A quick-game player
        // sends the room creation time with its rating, and the host sends one without a time. A
        // device that is both sends two.
        Log.d(MESSAGE_TAG, "broadcastStart");
        Log.d(MESSAGE_TAG, "isOnlineGamePrepared: " + isOnlineGamePrepared);
        if (!isOnlineGamePrepared) {
            handshakeExpected = true;
            Log.d(MESSAGE_TAG, "send HandShake to prepare game");
            if (isQuickGame) {
                GameState.Messenger.sendMessage(new MPHandshakeMessage(GameState.GlobalSettings.GameType,
                        startTime, GameState.OnlineStats.getRating()));
            }
            if (GameState.Messenger.isHost()) {
                GameState.Messenger.sendMessage(new MPHandshakeMessage(GameState.GlobalSettings.GameType, null,
                        GameState.OnlineStats.getRating()));
            }
        } else {
            Log.d(MESSAGE_TAG, "Do nothing. Wait for game messages...");
        }
    }

    public void showOpponentProfile() {
        // Needs both the opponent's info and an avatar. Without either, nothing shows. Win rate
        // and Elo come from the received map and opponentRating, and the lower block lists this
        // game's rating stakes.
        if (GameState.CurrentSettings.OpponentInfo != null && GameState.CurrentSettings.OpponentAvatar != null) {
            Map dataMap = GameState.CurrentSettings.OpponentInfo.InfoMap;
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setContentView(R.layout.dialog_profile);
            dialog.setCancelable(true);
            ImageView imageviewDialogImage = (ImageView) dialog.findViewById(R.id.dialog_image);
            imageviewDialogImage.setImageDrawable(new BitmapDrawable(GameState.CurrentSettings.OpponentAvatar));
            imageviewDialogImage.setOnClickListener(new ProfileAvatarClickListener(this));
            ImageView imageviewDialogFlagImage = (ImageView) dialog.findViewById(R.id.dialog_image_flag);
            try {
                InputStream is = getAssets().open("flags/" + (String) dataMap.get("flag") + ".png");
                imageviewDialogFlagImage.setImageDrawable(Drawable.createFromStream(is, null));
                is.close();
                imageviewDialogFlagImage.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageviewDialogFlagImage.setOnClickListener(new ProfileFlagClickListener(this));

            TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);
            titleTextView.setText(getString(R.string.player_profile_title));

            String playerName = (String) dataMap.get("name");
            String playerScores = (String) dataMap.get("score");
            String win = (String) dataMap.get("win_number");
            String standoff = (String) dataMap.get("standoff_number");
            String lose = (String) dataMap.get("lose_number");
            String winRate = winRate(win, standoff, lose);
            String playerElo = EloFormatter.format(opponentRating);

            TextView textviewProfilePlayerInfo = (TextView) dialog.findViewById(R.id.dialog_text);
            String playerProfileString = MessageFormat.format(getString(R.string.player_profile_elo_template),
                    playerName, playerScores, playerElo, win, standoff, lose, winRate);
            textviewProfilePlayerInfo.setTypeface(Typeface.MONOSPACE);
            textviewProfilePlayerInfo.setText(playerProfileString);

            TextView textviewCurrentGameStatTitle = (TextView) dialog.findViewById(R.id.dialog_title2);
            textviewCurrentGameStatTitle.setText(getString(R.string.player_profile_currentgame_title));
            // Shows the changes booked in startGame, so in unrated rooms all three read as zero
            // changes.
            String onWin = " " + EloFormatter.formatChange(eloOnWin);
            String onLose = " " + EloFormatter.formatChange(eloOnLose);
            String onStandoff = " " + EloFormatter.formatChange(eloOnStandoff);
            TextView textviewProfileCurrentGameInfo = (TextView) dialog.findViewById(R.id.dialog_text2);
            String currentGameInfoString = MessageFormat.format(
                    getString(R.string.player_profile_currentgame_template), onWin, onLose, onStandoff);
            textviewProfileCurrentGameInfo.setTypeface(Typeface.MONOSPACE);
            textviewProfileCurrentGameInfo.setText(currentGameInfoString);

            Button okButton = (Button) dialog.findViewById(R.id.dialog_btn);
            okButton.setOnClickListener(new ProfileCloseListener(this, dialog));
        }
    }

    public void LeaderboardELO_Click(View view) {
        try {
            GameState.Sound.playMenuClick();
            startActivityForResult(getGamesClient().getLeaderboardIntent(getString(R.string.leaderboard_elo_id)), 0);
        } catch (Exception ex) {
        }
    }

    public void Leaderboard_Click(View view) {
        try {
            GameState.Sound.playMenuClick();
            startActivityForResult(getGamesClient().getLeaderboardIntent(getString(R.string.leaderboard_score_id)), 0);
        } catch (Exception ex) {
        }
    }

    public void showOpponentAvatar() {
        // Full-size avatar with the opponent's name. Any error, for example no avatar received, is
        // printed and the dialog may stay partly built.
        try {
            GameState.Sound.playMenuClick();
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setContentView(R.layout.dialog_avatar);
            dialog.setCancelable(true);
            ImageView imageviewDialogImage = (ImageView) dialog.findViewById(R.id.dialog_image_avatar);
            imageviewDialogImage.setImageDrawable(new BitmapDrawable(GameState.CurrentSettings.OpponentAvatarFull));
            TextView titleTextView = (TextView) dialog.findViewById(R.id.dialog_title);
            titleTextView.setText((CharSequence) GameState.CurrentSettings.OpponentInfo.InfoMap.get("name"));
            Button okButton = (Button) dialog.findViewById(R.id.dialog_btn);
            okButton.setOnClickListener(new AvatarDialogCloseListener(this, dialog));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void resetIngameFlags() {
        // Resets, at each multiplayer start, which opponent messages are accepted. The stop-timer
        // request is welcome only in timed games. timerStopped is cleared so the clocks can run
        // again.
        if (GameMode.isUndoDisabled()) {
            addPiecesExpected = true;
            movesToHelpExpected = true;
        } else {
            addPiecesExpected = false;
            movesToHelpExpected = false;
        }
        surrenderExpected = true;
        standoffRequestExpected = true;
        allowHighlight = true;
        exitExpected = true;
        newGameExpected = true;
        textExpected = true;
        settingsExpected = true;
        standoffAnswerExpected = false;
        waitingForOpponentMove = false;
        chainPending = false;
        playerInfoExpected = true;
        stopTimerRequestExpected = isTimedGame();
        stopTimerAnswerExpected = false;
        timerStopped = false;
    }

    // true when five messages arrived within one second
    boolean isMessageFlood() {
        // The oldest time is dropped before the new one is added, so the list never grows past
        // five. For example, arrivals at 0, 100, 200, 300 and 900 ms span 900 ms, which is under
        // 1000, so this reports a flood. With 1100 instead of 900 it does not.
        if (messageTimes.size() == MESSAGE_RATE_WINDOW) {
            messageTimes.removeFirst();
        }
        messageTimes.add(new Date());
        if (messageTimes.size() == MESSAGE_RATE_WINDOW) {
            Date start = (Date) messageTimes.get(0);
            if (((Date) messageTimes.get(4)).getTime() - start.getTime() < 1000L) {
                onCheatingDetected();
                return true;
            }
        }
        return false;
    }

    /**
     * Empty hook for a message that fails to parse while anti-cheat is active.
     */
    void onMessageError() {
    }

    void onCheatingDetected() {
        showCheatingDialog(false);
    }

    /**
     * Empty hook called after online statistics change or load.
     */
    void onStatisticsChanged() {
    }

    public void Return_Click(View view) {
        onBackPressed();
    }

    void loadFromCloud() {
        // Loads state key 0, the online statistics, only when the app-state client is connected.
        // The answer arrives in onStateLoaded or onStateConflict.
        if (getAppStateClient().isConnected()) {
            getAppStateClient().loadState(this, 0);
        }
    }

    public void SelectOnlineGameRules_Click(View view) {
        // The listener receives the chosen row index as the new rule-set number.
        GameState.Sound.playMenuClick();
        ArrayAdapter onlineGameRulesAdapter = new ArrayAdapter<>(this, R.layout.dialog_row, R.id.dialog_row_text,
                getResources().getStringArray(R.array.online_gamerules));
        new AlertDialog.Builder(this).setTitle(getString(R.string.online_selectgamerules))
                .setAdapter(onlineGameRulesAdapter, new OnlineRulesSelectListener(this)).create().show();
    }

    public void SelectOnlineRooms_Click(View view) {
        GameState.Sound.playMenuClick();
        ArrayAdapter onlineRoomsAdapter = new ArrayAdapter<>(this, R.layout.dialog_row, R.id.dialog_row_text,
                getResources().getStringArray(R.array.online_rooms));
        new AlertDialog.Builder(this).setTitle(getString(R.string.online_selectroom))
                .setAdapter(onlineRoomsAdapter, new OnlineRoomSelectListener(this)).create().show();
    }

    public void Stats_Click(View view) {
        try {
            Intent statsOnlineActivity = new Intent();
            statsOnlineActivity.setClass(this, StatisticsOnlineActivity.class);
            startActivity(statsOnlineActivity);
            GameState.Sound.playMenuClick();
        } catch (Exception ex) {
        }
    }

    void submitScores() {
        // Saves the statistics to cloud key 0, then posts score and rating to their two
        // leaderboards. The rating is truncated to a long. Each part fails silently on its own, so
        // a cloud failure does not stop the leaderboard posts.
        try {
            getAppStateClient().updateState(0, OnlineStatistics.toBytes(GameState.OnlineStats));
        } catch (Exception ex) {
        }
        try {
            getGamesClient().submitScore(getString(R.string.leaderboard_score_id), GameState.OnlineStats.Scores);
            getGamesClient().submitScore(getString(R.string.leaderboard_elo_id), (long) GameState.OnlineStats.getRating());
        } catch (Exception ex) {
        }
    }

    public void showOpponentExitDialog() {
        // Shown when the opponent leaves. It cannot be cancelled, and is shown only while the
        // activity is not finishing.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.setContentView(R.layout.dialog_message);
        dialog.setCancelable(false);
        ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(R.drawable.dlg_exit);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.multyplayer_game));
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(getString(R.string.bluetooth_opponentexit));
        ((Button) dialog.findViewById(R.id.dialog_btn)).setOnClickListener(new OpponentExitCloseListener(this, dialog));
    }

    public void stopTimers() {
        // Stops both clocks and refreshes the panels, which then show no time.
        setInvaderTimer(false);
        setHelpTimer(false);
        updatePanels();
    }

    void onStandoff() {
        // Books a standoff. Bluetooth games use local stats row 8, and games against the computer
        // use the row of the difficulty level; column 1 counts standoffs in both. Online games go
        // through finishOnlineGame with result 4.
        if (GameMode.isBluetooth()) {
            GameState.LocalStats.Stats[8][1]++;
            playStandoffSound();
            showResultDialog(getString(R.string.game_result), getString(R.string.standoff), SfxCode.StandOff, false);
        } else if (GameMode.isOnlineGame()) {
            finishOnlineGame(4, false, false, false);
        } else {
            GameState.LocalStats.Stats[GameState.GlobalSettings.MaxDeepLevel][1]++;
            playStandoffSound();
            showResultDialog(getString(R.string.game_result), getString(R.string.standoff), SfxCode.StandOff, false);
        }
    }

    void onTimerStopped() {
        // Runs once both players agree. It stops both clocks for good for this game, because
        // timerStopped blocks later starts.
        timerStopped = true;
        setInvaderTimer(false);
        setHelpTimer(false);
        updatePanels();
        GameState.Sound.playStopTimer();
        showMessage(getString(R.string.timer_stoped), getString(R.string.multiplayer_game), R.drawable.dlg_timer);
    }

    public Bitmap roundBitmap(Bitmap bitmap, int strokeColor, int radius, int strokeWidth,
            Context context) {
        // Crops the avatar to a rounded rectangle the size of the panel's avatar area. A white
        // rounded shape is drawn first, and SRC_IN then keeps the scaled bitmap only where that
        // shape is, which makes the corners transparent. Radius and stroke are given in dp and
        // converted to pixels.
        Bitmap targetBitmap = Bitmap.createBitmap((int) infoPanel.getAvatarRect().width(),
                (int) infoPanel.getAvatarRect().height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        int strokeWidthInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth,
                context.getResources().getDisplayMetrics());
        int radiusInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius,
                context.getResources().getDisplayMetrics());
        Paint paint = new Paint();
        RectF rect = new RectF(0.0F, 0.0F, infoPanel.getAvatarRect().width(), infoPanel.getAvatarRect().height());
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rect, radiusInPixel, radiusInPixel, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap,
                new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new Rect(0, 0, (int) infoPanel.getAvatarRect().width(), (int) infoPanel.getAvatarRect().height()),
                paint);
        // draw the border
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidthInPixel);
        canvas.drawRoundRect(rect, radiusInPixel, radiusInPixel, paint);
        return targetBitmap;
    }

    // returns the only possible follow-up move for a simple move, if any
    Move findAutoMove(Move move) {
        Move result = null;
        // Works only on a single forward step with no follow-up of its own. A board still
        // animating is checked on a copy with the animated chain applied. IsContinuingMove borrows
        // chainPending for the check and is then reset. The engine's answer counts only if it
        // agrees with the step on becoming a king.
        if (move != null && move.Continue == null && !move.IsReversed) {
            Board localboard = new Board(gameView.board);
            if (gameView.isAnimating()) {
                localboard.applyMoveChain(gameView.showingMove);
            }
            GameState.CurrentSettings.IsContinuingMove = chainPending;
            Move testmove = GameState.Engine.validate(localboard, move, Boolean.valueOf(true));
            GameState.CurrentSettings.IsContinuingMove = false;
            if (testmove != null && testmove.IsTransform == move.IsTransform) {
                result = testmove;
            }
        }
        return result;
    }

    void onBoardTap(float x, float y, boolean selectAllowed, boolean remote) {
        // Handles a tap on the board, whether local or replayed from the opponent (remote). In
        // editor mode it opens the piece dialog. Otherwise the first tap selects one of the
        // mover's pieces and the second tap tries a step to an empty cell.
        if (GameMode.isDemo()) {
            return;
        }
        resetDrawTickCount();
        Point cell = gameView.toCell((int) x, (int) y);
        // Taps outside the board grid are dropped.
        if (cell.x < 0 || cell.y < 0 || cell.x >= gameView.board.SizeX
                || cell.y >= gameView.board.SizeY) {
            return;
        }
        if (!remote && GameState.CurrentSettings.IsEditorMode) {
            if (gameView.board.Board[cell.x][cell.y] != 0) {
                gameView.setCursor(cell);
                gameView.redraw();
                GameState.Sound.playSelect();
                showEditorDialog(cell.x, cell.y);
            }
            return;
        }

        GameState.CurrentSettings.IsContinuingMove = gameView.isContinuingMove();
        // The tap is ignored while animating, or when the computer is to move in any mode other
        // than two players on one device.
        if (gameView.isAnimating()
                || !(!gameView.currentMoveIsComp && !GameMode.isTwoPlayers() || GameMode.isTwoPlayers())) {
            return;
        }
        if (!gameView.isAnimating()
                && gameView.board.hasPlayerPiece(cell, !GameState.CurrentSettings.PlayerOneMoves)
                && !gameView.isContinuingMove() && selectAllowed) {
            // the tapped cell holds one of our pieces
            gameView.setCursor(cell);
            gameView.select(!GameState.CurrentSettings.PlayerOneMoves, cell);
            if (!remote) {
                GameState.Sound.playSelect();
            }
            GameState.CurrentSettings.IsContinuingMove = false;
        } else if (gameView.hasSelection() && gameView.board.isEmptyCell(cell)) {
            // second tap: the destination cell
            int piece = gameView.board.Board[gameView.getSelection().x][gameView.getSelection().y];
            // A step becomes a king move when piece 3 reaches row 0 or piece 2 reaches the last
            // row.
            boolean needTransform = piece == 3 && cell.y == 0
                    || piece == 2 && cell.y == gameView.board.SizeY - 1;
            Move move = new Move(gameView.getSelection().x, gameView.getSelection().y, cell.x, cell.y,
                    Limits.STEP_SCORE, piece, needTransform);
            Move validMove = GameState.Engine.validate(gameView.board, move,
                    Boolean.valueOf(!GameState.CurrentSettings.PlayerOneMoves));
            // When the engine allows another capture from the landing cell, the cursor stays fixed
            // there and the status below is forced to 4.
            boolean continuesCapture = false;
            if (validMove != null) {
                gameView.redraw();
                if (GameState.Engine.canContinueCapture(gameView.board, validMove)) {
                    gameView.setCursor(new Point(validMove.ToX, validMove.ToY));
                    gameView.fixCursor();
                    continuesCapture = true;
                } else {
                    gameView.clearSelection();
                }
                int moveStatus = GameState.Engine.getMoveStatus(gameView.board, validMove,
                        Boolean.valueOf(!GameState.CurrentSettings.PlayerOneMoves));
                GameState.CurrentSettings.IsContinuingMove = false;
                if (continuesCapture) {
                    moveStatus = 4;
                }
                // The copies are taken before the move is applied. newboard gets the move and goes
                // to the next mover's task, and oldboard keeps the position before the move for
                // the standoff check.
                Board newboard = new Board(gameView.board);
                Board oldboard = new Board(gameView.board);
                newboard.applyMove(validMove);
                gameView.makeMove(validMove);
                if (remote) {
                    GameState.Sound.playMove();
                }
                if (GameState.IsMultiplayer) {
                    Move mirroredMove = new Move(validMove);
                    // the opponent sees the board rotated
                    mirroredMove.mirror(newboard.SizeX, newboard.SizeY);
                    GameState.Messenger.sendMessage(new MPMoveMessage(mirroredMove));
                }
                pendingMove = null;
                // Status 3 passes the turn, 4 keeps it for the next capture, and any other status
                // ends the game with that status.
                if (moveStatus == 3) {
                    // The standoff count looks at the position before this move. When it runs out,
                    // the game ends as status 4.
                    if (GameMode.isStandoffCounted() && checkStandoff(oldboard)) {
                        finishGame(4);
                    } else {
                        setInvaderTimer(false);
                        setHelpTimer(true);
                        if (GameState.IsMultiplayer) {
                            waitForOpponentMove();
                        } else if (!GameMode.isTwoPlayers()) {
                            if (GameState.CurrentSettings.PlayerOneMoves) {
                                startComputerMove(newboard);
                            } else {
                                startOpponentMove(newboard, true);
                            }
                        } else {
                            GameState.CurrentSettings.PlayerOneMoves = !GameState.CurrentSettings.PlayerOneMoves;
                            continueMove();
                        }
                    }
                } else if (moveStatus == 4) {
                    pendingMove = validMove;
                    continueMove();
                } else {
                    finishGame(moveStatus);
                }
            } else {
                GameState.Sound.playError();
            }
        } else {
            GameState.Sound.playError();
        }
    }

    void switchToScreen(int screenId) {
        // Anything except the game screen plays the menu music and shows one of the menu screens.
        // An incoming invitation popup shows on the main screen, and also on the game screen until
        // the board has first been entered.
        try {
            if (screenId == R.id.screen_game) {
                GameState.Sound.pauseMenuMelody();
                startGameScreen();
            } else {
                GameState.Sound.playMenuMelody();
                for (int id : SCREENS) {
                    findViewById(id).setVisibility(screenId == id ? View.VISIBLE : View.GONE);
                }
                currentScreen = screenId;
                boolean showInvPopup;
                if (incomingInvitationId == null) {
                    showInvPopup = false;
                } else if (gameScreenEntered) {
                    showInvPopup = currentScreen == R.id.screen_main;
                } else {
                    showInvPopup = currentScreen == R.id.screen_main || currentScreen == R.id.screen_game;
                }
                findViewById(R.id.invitation_popup).setVisibility(showInvPopup ? View.VISIBLE : View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    public void onPanelTap(int x, int y) {
        // Hit tests run in order: back, then chat when chat is on in multiplayer, then the avatar
        // opens the profile. The action area acts as undo only when chat did not claim it.
        // undoPressed blocks a second undo until UndoTask finishes.
        if (infoPanel.isBackHit(x, y)) {
            GameState.Sound.playMenuClick();
            onBackPressed();
        } else if (GameState.IsMultiplayer && GameState.GlobalSettings.IsChatEnabled && infoPanel.isActionHit(x, y)) {
            GameState.Sound.playMenuClick();
            showChat();
        } else if (GameState.IsMultiplayer && GameState.CurrentSettings.OpponentAvatar != null
                && infoPanel.isAvatarHit(x, y)) {
            GameState.Sound.playMenuClick();
            showOpponentProfile();
        } else if (canUndo() && !gameView.isAnimating() && infoPanel.isActionHit(x, y) && !GameMode.isDemo()
                && !infoPanel.undoPressed) {
            infoPanel.undoPressed = undoMove();
            if (infoPanel.undoPressed) {
                infoPanel.invalidate();
                runUndoTask();
            }
        }
    }

    @Override
    public void onRealTimeMessageSent(int statusCode, int token, String recipientId) {
    }

    @Override
    public void onStateLoaded(int statusCode, int stateKey, byte[] data) {
        // Status 0 copies the cloud statistics in. 2 reconnects the app-state client. 3 and 4 are
        // ignored. 2002 resets the statistics. Both 0 and 2002 mark the cloud data as loaded. Any
        // other status shows a warning and keeps the local statistics.
        cloudProgressDialog.dismiss();
        switch (statusCode) {
            case 0:
                {
                    OnlineStatistics statistics = OnlineStatistics.fromBytes(data);
                    GameState.OnlineStats.copyFrom(statistics);
                    cloudDataLoaded = true;
                    break;
                }
            case 2:
                reconnectClients(GameHelper.CLIENT_APPSTATE);
                break;
            case 3:
            case 4:
                break;
            case 2002:
                GameState.OnlineStats.reset();
                cloudDataLoaded = true;
                break;
            default:
                showMessage(getString(R.string.cloud_load_error_warning), getString(R.string.cloud_title), 0);
                break;
        }
        onStatisticsChanged();
    }

    @Override
    public void onRoomCreated(int statusCode, Room room) {
        // Logs and checks the network on failure. On success, a quick game records the room's
        // creation time for its handshake before the waiting room opens.
        Log.d(TAG, "onRoomCreated(" + statusCode + ", " + room + ")");
        if (statusCode != 0) {
            Log.e(TAG, "*** Error: onRoomCreated, status " + statusCode);
            checkNetwork();
        } else {
            if (isQuickGame) {
                startTime = new Date(room.getCreationTimestamp());
            }
            showWaitingRoom(room);
        }
    }

    @Override
    public void onLeftRoom(int statusCode, String leftRoomId) {
        Log.d(TAG, "onLeftRoom, code " + statusCode);
        showInitialScreen();
    }

    @Override
    public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData) {
        OnlineStatistics localStatistics = OnlineStatistics.fromBytes(localData);
        OnlineStatistics serverStatistics = OnlineStatistics.fromBytes(serverData);
        OnlineStatistics newest = localStatistics.getSaveCounter() <= serverStatistics.getSaveCounter()
                ? serverStatistics : localStatistics;
        getAppStateClient().resolveState(this, 0, resolvedVersion, OnlineStatistics.toBytes(newest));
    }

    @Override
    public void onMessageReceived(MPMessage message) {
        // Messages may arrive off the UI thread, so handling is posted to it.
        runOnUiThread(new IncomingMessageTask(this, message, this));
    }

    @Override
    public void setListener(MultiplayerListener listener) {
    }

    @Override
    public void onInvitationReceived(Invitation invitation) {
        GameState.Sound.playNewMessage();
        incomingInvitationId = invitation.getInvitationId();
        ((TextView) findViewById(R.id.incoming_invitation_text))
                .setText(invitation.getInviter().getDisplayName() + " " + getString(R.string.is_inviting_you));
        switchToScreen(currentScreen);
    }

    @Override
    public void onRealTimeMessageReceived(RealTimeMessage message) {
        // With anti-cheat on, a flooded message is dropped unread. Parse failures are logged, and
        // they call onMessageError only under anti-cheat.
        if (!isAnticheatActive() || !isMessageFlood()) {
            byte[] data = message.getMessageData();
            try {
                MPMessage parsed = MPMessage.deserialize(data);
                if (parsed != null) {
                    onMessageReceived(parsed);
                }
            } catch (Exception ex) {
                Log.d(TAG, "Message parse error: " + ex.getMessage());
                if (isAnticheatActive()) {
                    onMessageError();
                }
            }
        }
    }

    void showWaitingRoom(Room room) {
        // The waiting room may start the game once 2 participants are connected. Its result
        // returns through onActivityResult.
        roomId = room.getRoomId();
        waitingRoomDismissed = false;
        startActivityForResult(getGamesClient().getRealTimeWaitingRoomIntent(room, 2), RC_WAITING_ROOM);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List identifiers) {
        updateParticipants(room);
    }

    @Override
    protected void showAlert(String title, String message) {
        showMessage(message, title, R.drawable.dlg_warn);
    }

    public void showMessage(String message, String title, int imageId) {
        DialogUtil.showMessage(this, message, title, imageId);
    }

    public void showResultDialog(String title, String text, SfxCode code, boolean achievement) {
        // Stops the clocks, sets the win or lose effect on the board, and shows the result. The
        // image follows the sound code, and an achievement image replaces it. The play-again
        // button shows only in multiplayer while canPlayAgain holds.
        stopTimers();
        isFinishDialogShown = true;
        if (gameView != null) {
            if (code == SfxCode.Lose) {
                gameView.sfxWin = false;
                gameView.sfxEnabled = GameState.GlobalSettings.SFXEnabled;
            } else if (code == SfxCode.Win) {
                gameView.sfxWin = true;
                gameView.sfxEnabled = GameState.GlobalSettings.SFXEnabled;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.setContentView(R.layout.dialog_2_button);
        dialog.setCancelable(false);
        int imageId = code == SfxCode.Win ? R.drawable.dlg_win : 0;
        imageId = code == SfxCode.Lose ? R.drawable.dlg_lose : imageId;
        imageId = code == SfxCode.StandOff ? R.drawable.dlg_standoff : imageId;
        imageId = achievement ? R.drawable.dlg_achievment : imageId;
        ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(imageId);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_text)).setText(text);
        if (GameState.IsMultiplayer && canPlayAgain) {
            Button againButton = (Button) dialog.findViewById(R.id.dialog_btn_1);
            againButton.setVisibility(View.VISIBLE);
            againButton.setText(getString(R.string.bluetooth_again));
            againButton.setOnClickListener(new PlayAgainListener(this, dialog));
        }
        Button okButton = (Button) dialog.findViewById(R.id.dialog_btn_2);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(getString(R.string.ok));
        okButton.setOnClickListener(new ResultCloseListener(this, dialog));
        isFinishAlertShown = true;
        // show() is called again only if the dialog is not already showing, so the usual path does
        // not show it twice.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    void onSurrender(boolean opponentSurrendered, boolean byNetwork) {
        // Books a surrender. Bluetooth writes local stats row 8 directly. Online play passes 1
        // when the opponent surrendered and 2 when this side did, with the two swapped when the
        // sides are swapped, then finishOnlineGame decides win or loss by game type.
        if (GameMode.isBluetooth()) {
            if (opponentSurrendered) {
                GameState.LocalStats.Stats[8][0]++;
                playWinSound();
                showResultDialog(getString(R.string.game_result),
                        getString(R.string.win_human_by_opsorrender), SfxCode.Win, false);
            } else {
                GameState.LocalStats.Stats[8][2]++;
                playLoseSound();
                showResultDialog(getString(R.string.game_result),
                        getString(R.string.win_opponent), SfxCode.Lose, false);
            }
            Statistics.saveStatistics(getApplicationContext(), GameState.LocalStats);
        } else if (GameMode.isOnlineGame()) {
            if (GameMode.isSidesSwapped()) {
                finishOnlineGame(!opponentSurrendered ? 1 : 2, true, false, byNetwork);
            } else {
                finishOnlineGame(opponentSurrendered ? 1 : 2, true, false, byNetwork);
            }
        }
    }

    boolean isValid(MPGameSettingsMessage message) {
        // A settings message must carry a rule set.
        return message != null && message.GameRuleSet != null;
    }

    boolean isValid(MPPlayerInfoMessage message) {
        // An avatar over 500000 bytes is dropped, but the message still counts as valid. The
        // message is rejected when the info map is missing, or when the name is longer than 100
        // characters or equals one fixed name, ignoring case. A message with no name at all is
        // accepted.
        boolean result;
        if (message == null) {
            result = false;
        } else {
            if (message.Avatar != null && message.Avatar.length > 500000) {
                message.Avatar = null;
            }
            result = message.InfoMap == null ? false
                    : !message.InfoMap.containsKey("name") || ((String) message.InfoMap.get("name")).length() <= 100
                    && !((String) message.InfoMap.get("name")).equalsIgnoreCase("sam example");
        }
        return result;
    }

    boolean isValid(MPUpdateMovesToHelpMessage message) {
        return true;
    }

    boolean unlockAchievement(String achievmentId, int achievmentIndex) {
        // Marks the achievement as unlocked locally even when the platform call fails, so it is
        // not tried again. On failure it reconnects the games client and returns false.
        boolean result;
        try {
            getGamesClient().unlockAchievement(achievmentId);
            result = true;
        } catch (Exception ex) {
            result = false;
            getGamesClient().connect();
        }
        GameState.OnlineStats.UnlockedAchievments[achievmentIndex] = true;
        return result;
    }

    void createAutoMatchRoom(int variant, int type) {
        // Asks for exactly one random opponent with the given variant. Only players asking for the
        // same variant are matched. Room type is stored for isTimedGame.
        roomVariant = variant;
        roomType = type;
        Bundle autoMatchCriteria = com.google.android.gms.games.multiplayer.realtime.RoomConfig.createAutoMatchCriteria(1, 1, 0L);
        com.google.android.gms.games.multiplayer.realtime.RoomConfig.Builder roomConfigBuilder = com.google.android.gms.games.multiplayer.realtime.RoomConfig
                .builder(this);
        roomConfigBuilder.setRoomStatusUpdateListener(this);
        roomConfigBuilder.setMessageReceivedListener(this);
        roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        roomConfigBuilder.setVariant(variant);
        switchToScreen(R.id.screen_wait);
        keepScreenOn();
        resetAutomatch();
        getGamesClient().createRoom(roomConfigBuilder.build());
        Log.d(TAG, "createRoom()");
    }

    @Override
    public void onRoomConnected(int statusCode, Room room) {
        Log.d(TAG, "onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != 0) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            checkNetwork();
        } else {
            updateParticipants(room);
        }
    }

    @Override
    public void sendMessage(MPMessage message) {
        Log.d(MESSAGE_TAG, "Message sended: " + message.Type);
        // send to all joined players except self
        for (Participant participant : (ArrayList<Participant>) participants) {
            // Skips the local participant and any participant whose getStatus() is not JOINED.
            // Nothing is sent without a room. A failure for one recipient is swallowed so the rest
            // still get the message.
            if (!participant.getParticipantId().equals(myId) && participant.getStatus() == Participant.JOINED && roomId != null) {
                try {
                    getGamesClient().sendReliableRealTimeMessage(this, MPMessage.serialize(message), roomId, participant.getParticipantId());
                } catch (Exception ex) {
                }
            }
        }
    }

    @Override
    public void onConnectedToRoom(Room room) {
        // Stores the room id, the participants and this player's id in the room. sendMessage needs
        // all three to reach the opponent.
        Log.d(TAG, "onConnectedToRoom.");
        roomId = room.getRoomId();
        participants = room.getParticipants();
        myId = room.getParticipantId(getGamesClient().getCurrentPlayerId());
        Log.d(TAG, "Room ID: " + roomId);
        Log.d(TAG, "My ID " + myId);
        Log.d(TAG, "<< CONNECTED TO ROOM>>");
    }

    @Override
    public void onPeerDeclined(Room room, List identifiers) {
        updateParticipants(room);
    }

    void acceptInvitation(String invitationId) {
        // Joins the room of the given invitation and waits on the wait screen for onJoinedRoom.
        Log.d(TAG, "Accepting invitation: " + invitationId);
        com.google.android.gms.games.multiplayer.realtime.RoomConfig.Builder roomConfigBuilder = com.google.android.gms.games.multiplayer.realtime.RoomConfig
                .builder(this);
        roomConfigBuilder.setInvitationIdToAccept(invitationId).setRoomStatusUpdateListener(this)
                .setMessageReceivedListener(this);
        switchToScreen(R.id.screen_wait);
        keepScreenOn();
        resetAutomatch();
        getGamesClient().joinRoom(roomConfigBuilder.build());
    }

    boolean isNetworkReady(boolean showDialog) {
        // Offline modes always count as ready. Online, showDialog picks the check that reports to
        // the player over the silent one.
        return !GameMode.isOnlineGame() ? true
                : showDialog ? AppConfig.checkNetwork(this) : BoardRenderer.isNetworkAvailable(this);
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        Log.d(TAG, "onJoinedRoom(" + statusCode + ", " + room + ")");
        if (statusCode != 0) {
            Log.e(TAG, "*** Error: onRoomConnected, status " + statusCode);
            checkNetwork();
        } else {
            showWaitingRoom(room);
        }
    }

    @Override
    public void onDisconnectedFromRoom(Room room) {
        Log.d(TAG, "onDisconnectedFromRoom");
        if (roomId != null) {
            try {
                Log.d(TAG, "getGamesClient().leaveRoom(this, mRoomId)");
                getGamesClient().leaveRoom(this, roomId);
            } catch (Exception ex) {
                Log.d(TAG, "Exception:" + ex.getMessage());
            }
        }
        roomId = null;
        checkNetwork();
    }

    @Override
    public void onPeerJoined(Room room, List identifiers) {
        updateParticipants(room);
    }

    @Override
    public void onP2PConnected(String participantId) {
    }

    void setInvaderTimer(boolean start) {
        // Starting resets the invader countdown to invaderTime and ticks every second. Starting is
        // refused once the clocks were stopped by agreement, and stopping always works. Both do
        // nothing outside timed games.
        if ((!timerStopped || !start) && isTimedGame()) {
            try {
                if (start) {
                    isTimerFirstTick = true;
                    isTimerRunning = true;
                    invaderTimeRemain = invaderTime;
                    invaderTimer = new RepeatingTimer(new InvaderTimerTask(this), 1000);
                    invaderTimer.start();
                } else {
                    if (invaderTimer != null) {
                        invaderTimer.stop();
                    }
                    invaderTimer = null;
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onRoomConnecting(Room room) {
        updateParticipants(room);
    }

    @Override
    public void onPeerLeft(Room room, List identifiers) {
        updateParticipants(room);
    }

    @Override
    public void onP2PDisconnected(String participantId) {
    }

    void setHelpTimer(boolean start) {
        // Same as setInvaderTimer for the opponent's clock, which counts down from helpTime.
        if ((!timerStopped || !start) && isTimedGame()) {
            try {
                if (start) {
                    isTimerFirstTick = true;
                    isTimerRunning = true;
                    helpTimeRemain = helpTime;
                    helpTimer = new RepeatingTimer(new HelpTimerTask(this), 1000);
                    helpTimer.start();
                } else {
                    if (helpTimer != null) {
                        helpTimer.stop();
                    }
                    helpTimer = null;
                }
            } catch (Exception ex) {
            }
        }
    }

    void exitApp() {
        // The rating screen opens once ever, only with a network, and the flag is saved straight
        // away. An open Bluetooth link is closed. The main menu is brought back with the exitApp
        // extra.
        GameState.Sound.pauseMenuMelody();
        if (!GameState.GlobalSettings.SetRating && BoardRenderer.isNetworkAvailable(this)) {
            Intent ratingIntent = new Intent();
            ratingIntent.setClass(getBaseContext(), SetRatingActivity.class);
            startActivity(ratingIntent);
            GameState.GlobalSettings.SetRating = true;
            Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
        }
        if (GameState.BluetoothActive) {
            GameState.bluetooth.close(this);
        }
        finish();
        Intent mainMenuIntent = new Intent();
        mainMenuIntent.setClass(getBaseContext(), MainMenuActivity.class);
        mainMenuIntent.putExtra("exitApp", " ");
        mainMenuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainMenuIntent);
        finish();
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        updateParticipants(room);
    }

    @Override
    public void onPeersConnected(Room room, List identifiers) {
        updateParticipants(room);
    }

    @Override
    public void onInvitationRemoved(String invitationId) {
    }

    void finishByTech(boolean ownTimeOut) {
        // The invader timer passes true when this side's own move time has run out. With sides
        // swapped, result codes 1 and 2 trade places as in onSurrender.
        if (GameMode.isSidesSwapped()) {
            finishOnlineGame(ownTimeOut ? 1 : 2, false, true, false);
        } else {
            finishOnlineGame(!ownTimeOut ? 1 : 2, false, true, false);
        }
    }

    void onNetworkLoss() {
        // A lost connection counts as this side surrendering by network. canPlayAgain is cleared
        // first, so the result dialog offers no replay.
        canPlayAgain = false;
        onSurrender(false, true);
        giveInCount++;
    }

    void updateParticipants(Room room) {
        // Keeps the participant list current for sendMessage.
        participants = room.getParticipants();
    }

    @Override
    public void onPeersDisconnected(Room room, List identifiers) {
        updateParticipants(room);
    }

    void showCheatingDialog(boolean allowContinue) {
        // Shows at most once per activity. The finish button is always offered, and the continue
        // button only when allowContinue is true; the flood check passes false.
        if (!cheatingDialogShown) {
            try {
                GameState.Sound.playCheater();
                cheatingDialogShown = true;
                AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.show();
                dialog.setContentView(R.layout.dialog_2_button_vertical);
                dialog.setCancelable(false);
                ((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(R.drawable.cheating);
                ((TextView) dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.multiplayer_game));
                ((TextView) dialog.findViewById(R.id.dialog_text)).setText(getString(R.string.cheating_detected));
                Button finishButton = (Button) dialog.findViewById(R.id.dialog_btn_1);
                finishButton.setVisibility(View.VISIBLE);
                finishButton.setText(getString(R.string.cheating_finish));
                finishButton.setOnClickListener(new CheatingFinishListener(this, dialog));
                if (allowContinue) {
                    Button continueButton = (Button) dialog.findViewById(R.id.dialog_btn_2);
                    continueButton.setVisibility(View.VISIBLE);
                    continueButton.setText(getString(R.string.cheating_continue));
                    continueButton.setOnClickListener(new CheatingContinueListener(this, dialog));
                }
            } catch (Exception ex) {
            }
        }
    }

    boolean isValidChatMessage(String message) {
        // Chat texts over 200 characters are rejected, and a null text passes.
        return message == null || message.length() <= 200;
    }

    void initGlobals() {
        // The static flag keeps the engine, sound and AppConfig from being rebuilt when the
        // activity is restarted in the same process.
        if (!isInitialized) {
            GameState.Engine = new MoveEngine();
            initSound();
            GameState.CurrentSettings = new AppConfig();
            isInitialized = true;
        }
    }

    public void showChat(String message) {
        new ChatDialog(this).show(message);
    }

    int getMovesToInvader() {
        // Board-size code 3, the 6×6 board, uses its own constant.
        return GameState.CurrentSettings.GameRulesSet.BoardSize == 3
                ? GameState.GlobalSettings.MovesToInvaders6x6Const
                : GameState.GlobalSettings.MovesToInvadersConst;
    }

    int getMovesToHelp() {
        // Game types 9, 10 and 102 use the invader counts for help too. All other types use the
        // help constants, with the 6×6 variant for size code 3.
        if (GameState.GlobalSettings.GameType != 10 && GameState.GlobalSettings.GameType != 9
                && GameState.GlobalSettings.GameType != 102) {
            return GameState.CurrentSettings.GameRulesSet.BoardSize == 3
                    ? GameState.GlobalSettings.MovesToHelp6x6Const
                    : GameState.GlobalSettings.MovesToHelpConst;
        }
        return GameState.CurrentSettings.GameRulesSet.BoardSize == 3
                ? GameState.GlobalSettings.MovesToInvaders6x6Const
                : GameState.GlobalSettings.MovesToInvadersConst;
    }

    void initGame() {
        // Old timers are stopped before a new board is built, so two redraw loops never run at
        // once.
        stopDrawTimers();
        prepareStartGame();
        buildLayout();
        startGame();
    }

    void updatePanels() {
        // A clock shows −1 when that side's timer is not running, and always in untimed games. The
        // side panel exists only in landscape layouts.
        if (infoPanel != null) {
            infoPanel.update(gameView.board, gameView.currentMoveIsComp, !gameView.isAnimating().booleanValue());
            if (isTimedGame()) {
                infoPanel.setTimers(invaderTimer == null ? -1 : invaderTimeRemain,
                        helpTimer == null ? -1 : helpTimeRemain);
            } else {
                infoPanel.setTimers(-1, -1);
            }
            infoPanel.undoVisible = canUndo();
            infoPanel.invalidate();
            if (sidePanel != null) {
                sidePanel.update(gameView.board, gameView.currentMoveIsComp, !gameView.isAnimating().booleanValue());
                if (isTimedGame()) {
                    sidePanel.setTimers(invaderTimer == null ? -1 : invaderTimeRemain,
                            helpTimer == null ? -1 : helpTimeRemain);
                } else {
                    sidePanel.setTimers(-1, -1);
                }
                sidePanel.invalidate();
            }
        }
    }

    void loadSettings() {
        // Each of local stats, online stats and settings falls back to a fresh object when nothing
        // is stored. The sound switches are copied when a sound manager exists.
        GameState.LocalStats = Statistics.loadStatistics(getApplicationContext());
        if (GameState.LocalStats == null) {
            GameState.LocalStats = new Statistics();
        }
        GameState.OnlineStats = OnlineStatistics.load(getApplicationContext());
        if (GameState.OnlineStats == null) {
            GameState.OnlineStats = new OnlineStatistics();
            GameState.OnlineStats.reset();
        }
        GameState.GlobalSettings = Settings.loadSettings(getApplicationContext());
        if (GameState.GlobalSettings == null) {
            GameState.GlobalSettings = new Settings();
        }
        try {
            GameState.Sound.musicEnabled = GameState.GlobalSettings.IsMusicOn;
            GameState.Sound.soundEnabled = GameState.GlobalSettings.IsSoundOn;
            GameState.Sound.vibrationEnabled = GameState.GlobalSettings.IsVibroOn;
        } catch (Exception ex) {
        }
    }

    void playStandoffSound() {
        // The standoff sound plays only with effects on; otherwise the plain finish sound plays.
        if (GameState.GlobalSettings.SFXEnabled) {
            GameState.Sound.playStandoff();
        } else {
            GameState.Sound.playFinish();
        }
    }

    void playWinSound() {
        GameState.Sound.playFinish();
    }

    void playLoseSound() {
        GameState.Sound.playFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_SELECT_PLAYERS:
                handleSelectPlayersResult(resultCode, data);
                break;
            case RC_INVITATION_INBOX:
                handleInvitationInboxResult(resultCode, data);
                break;
            case RC_WAITING_ROOM:
                // ignore the result if the waiting room was closed by us
                if (!waitingRoomDismissed) {
                    if (resultCode == Activity.RESULT_OK) {
                        Log.d(TAG, "Starting game because user requested via waiting room UI.");
                        broadcastStart();
                        break;
                    }
                    // 10005: the player left the room
                    if (resultCode == 10005) {
                        leaveRoom();
                        break;
                    }
                    if (resultCode == Activity.RESULT_CANCELED) {
                        leaveRoom();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        GameState.Sound.playMenuClick();
        if (GameMode.isOnlineGame() && !gameScreenEntered) {
            exitToPreGameMenu(false);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(this).create();
            dialog.show();
            dialog.setContentView(R.layout.dialog_ingamemenu);

            if (GameMode.isDemo() || GameMode.isBluetooth() || GameMode.isOnlineGame()) {
                Button saveGameButton = (Button) dialog.findViewById(R.id.dialog_ingame_btn_savegame);
                saveGameButton.setVisibility(View.GONE);
            }
            Button resumeButton = (Button) dialog.findViewById(R.id.dialog_ingame_btn_resume);
            resumeButton.setOnClickListener(new ResumeGameListener(this, dialog));

            Button chatButton = (Button) dialog.findViewById(R.id.dialog_ingame_btn_chatmode);
            if (!GameMode.isBluetooth() && !GameMode.isOnlineGame()) {
                chatButton.setVisibility(View.GONE);
            } else {
                chatButton.setText(GameState.GlobalSettings.IsChatEnabled ? getString(R.string.chat_off)
                        : getString(R.string.chat_on));
                chatButton.setVisibility(View.VISIBLE);
            }
            chatButton.setOnClickListener(new ChatModeListener(this, dialog, chatButton));

            Button saveButton = (Button) dialog.findViewById(R.id.dialog_ingame_btn_savegame);
            saveButton.setOnClickListener(new SaveGameListener(this, dialog));

            Button endButton = (Button) dialog.findViewById(R.id.dialog_ingame_btn_endgame);
            // The end button reads as surrender in Bluetooth, and online until a network loss has
            // been counted.
            boolean isSurrender = GameMode.isOnlineGame() && giveInCount == 0 || GameMode.isBluetooth();
            if (isSurrender) {
                endButton.setText(getString(R.string.surrender));
            }
            endButton.setOnClickListener(new EndGameListener(this, dialog, isSurrender));

            Button standoffButton = (Button) dialog.findViewById(R.id.dialog_ingame_btn_requeststandoff);
            if (GameState.IsMultiplayer && !standoffRequested) {
                standoffButton.setVisibility(View.VISIBLE);
            } else {
                standoffButton.setVisibility(View.GONE);
            }
            standoffButton.setOnClickListener(new RequestStandoffListener(this, dialog));

            Button stopTimeButton = (Button) dialog.findViewById(R.id.dialog_ingame_btn_requests_stoptimer);
            if (isTimedGame() && GameState.IsMultiplayer && !stopTimerRequested && !timerStopped) {
                stopTimeButton.setVisibility(View.VISIBLE);
            } else {
                stopTimeButton.setVisibility(View.GONE);
            }
            stopTimeButton.setOnClickListener(new RequestStopTimerListener(this, dialog));

            Button editorButton = (Button) dialog.findViewById(R.id.dialog_ingame_btn_editor);
            // Editing is offered only offline, when nothing animates and no capture is under way.
            if (!GameMode.isOnlineGame() && !GameMode.isBluetooth() && !gameView.isAnimating()
                    && !gameView.isContinuingMove()) {
                editorButton.setVisibility(View.VISIBLE);
            }
            editorButton.setText(GameState.CurrentSettings.IsEditorMode ? getString(R.string.editor_on)
                    : getString(R.string.editor_off));
            editorButton.setOnClickListener(new EditorModeListener(this, dialog));

            Button swapButton = (Button) dialog.findViewById(R.id.dialog_ingame_btn_swap_player);
            if (GameMode.isVsComputer() && !gameView.isContinuingMove()) {
                swapButton.setVisibility(View.VISIBLE);
            }
            swapButton.setOnClickListener(new SwapPlayerListener(this, dialog));

            Button endStandoffButton = (Button) dialog.findViewById(R.id.dialog_ingame_btn_endgame_w_standoff);
            if (isStandoffInProgress() && GameMode.isVsComputer()) {
                endStandoffButton.setVisibility(View.VISIBLE);
            }
            endStandoffButton.setOnClickListener(new EndWithStandoffListener(this, dialog));

            Button lastMoveButton = (Button) dialog.findViewById(R.id.dialog_ingame_btn_show_last_move);
            lastMoveButton.setEnabled(gameView.canShowLastMove());
            lastMoveButton.setOnClickListener(new ShowLastMoveListener(this, dialog));
        }
    }

    @Override
    public void onClick(View view) {
        Log.d(MESSAGE_TAG, "Reset message counter and set game prepared = false");
        initSound();
        GameState.Sound.playMenuClick();
        isQuickGame = false;
        eliteRate = 0;
        startTime = null;
        isOnlineGamePrepared = false;
        switch (view.getId()) {
            case R.id.button_sign_in:
                if (!BoardRenderer.isNetworkAvailable(this)) {
                    showAlert(getString(R.string.error), getString(R.string.network_unavialable));
                    break;
                }
                beginUserInitiatedSignIn();
                break;
            case R.id.button_start:
                startQuickGame();
                break;
            case R.id.button_invite_players:
                {
                    isInviter = true;
                    Intent intent = getGamesClient().getSelectPlayersIntent(1, 1);
                    switchToScreen(R.id.screen_wait);
                    startActivityForResult(intent, RC_SELECT_PLAYERS);
                    break;
                }
            case R.id.button_see_invitations:
                {
                    Intent intent = getGamesClient().getInvitationInboxIntent();
                    switchToScreen(R.id.screen_wait);
                    startActivityForResult(intent, RC_INVITATION_INBOX);
                    break;
                }
            case R.id.button_sign_out:
                signOut();
                cloudDataLoaded = false;
                switchToScreen(R.id.screen_sign_in);
                break;
            case R.id.button_accept_popup_invitation:
                isInviter = false;
                acceptInvitation(incomingInvitationId);
                incomingInvitationId = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(LIFECYCLE_TAG, "onConfigurationChanged");
        // The board is kept, and only the surrounding layout is rebuilt for the new orientation.
        // The old views are detached from their parents first, because a view cannot be added to a
        // second parent. The old banner is destroyed.
        if (gameView != null) {
            mainLayout.removeView(gameView);
            mainLayout.removeView(infoPanel);
            if (sidePanel != null) {
                mainLayout.removeView(sidePanel);
            }
            mainLayout.removeView(adView);
            ViewParent parent = gameView.getParent();
            if (parent != null) {
                ((LinearLayout) parent).removeAllViews();
            }
            mainLayout = null;
            infoPanel.setBackgroundColor(0);
            if (adView != null) {
                adView.setBackgroundColor(0);
                adView.destroy();
            }
            infoPanel = null;
            sidePanel = null;
            adView = null;
            buildLayout();
            updatePanels();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(LIFECYCLE_TAG, "onCreate");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!AppConfig.AllowRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        loadSettings();
        initMultiplayer();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (!GameState.GlobalSettings.AdRemoved) {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            interstitialAd.setAdUnitId(AppState.adId);
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        if (!GameMode.isOnlineGame()) {
            startGameScreen();
        } else {
            showOnlineMenu();
            setIdentifiersAndTokens(getString(R.string.signing_in), getString(R.string.signing_out));
            updateRoomButton();
            updateRulesButton();
        }
    }

    @Override
    public void onDestroy() {
        Log.d(LIFECYCLE_TAG, "onStop");
        Settings.saveSettings(getApplicationContext(), GameState.GlobalSettings);
        if (adView != null) {
            adView.destroy();
        }
        setInvaderTimer(false);
        setHelpTimer(false);
        stopDrawTimers();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && currentScreen == R.id.screen_game) {
            leaveRoom();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        Log.d(LIFECYCLE_TAG, "onPause");
        super.onPause();
        try {
            GameState.Sound.pauseMenuMelody();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        Log.d(LIFECYCLE_TAG, "onResume");
        super.onResume();
        try {
            GameState.initialize(getBaseContext());
            updateRoomButton();
            updateRulesButton();
        } catch (Exception ex) {
        }
        if (currentScreen == R.id.screen_main || currentScreen == R.id.screen_sign_in) {
            GameState.Sound.playMenuMelody();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (GameState.CurrentSettings != null && gameView != null) {
            GameState.SavedGame = new GameEntity(gameView, GameState.CurrentSettings.StandOffMovesRemain);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Log.d(LIFECYCLE_TAG, "onStart");
        try {
            if (stoppedByIncomingCall) {
                stoppedByIncomingCall = false;
                Log.d(LIFECYCLE_TAG, "onStart-> IsStoppedByIncomingCall is true");
                return;
            }
            if (GameMode.isOnlineGame()) {
                switchToScreen(R.id.screen_wait);
            } else {
                setAutoSignIn(false);
            }
        } catch (Exception ex) {
            exitToPreGameMenu(false);
            return;
        } finally {
            super.onStart();
        }
    }

    @Override
    public void onStop() {
        Log.d(LIFECYCLE_TAG, "onStop");
        try {
            // An incoming call during an online game sets the flag, so the next onStart is skipped
            // and the online branch below is not run.
            stoppedByIncomingCall = GameMode.isOnlineGame() && GameState.CurrentSettings.IsIncomingCall;
            if (GameMode.isOnlineGame() && !GameState.CurrentSettings.IsIncomingCall) {
                boolean isSendExitGameEvent = GameState.IsMultiplayer;
                if (GameState.IsMultiplayer
                        && (currentScreen == R.id.screen_game || currentScreen == R.id.screen_wait)
                        && !offUserLeave) {
                    stopDrawTimers();
                    if (isSendExitGameEvent) {
                        Log.d(LIFECYCLE_TAG, "SendMessage MPSorrenderMessage");
                        GameState.Messenger.sendMessage(new MPSorrenderMessage());
                        onSurrender(false, false);
                        finish();
                        super.onStop();
                        return;
                    }
                    GameState.Messenger.sendMessage(new MPExitGameMessage());
                }
                showOnlineMenu();
                Log.d(TAG, "**** got onStop");
                leaveRoom();
                stopKeepingScreenOn();
                switchToScreen(R.id.screen_wait);
            }
        } catch (Exception ex) {
        }
        try {
            if (GameMode.isBluetooth() && !restartByRuleSet) {
                GameState.Messenger.sendMessage(new MPExitGameMessage());
            }
        } catch (Exception ex) {
        }
        if (stoppedByIncomingCall) {
            stoppedByIncomingCall = true;
        }
        super.onStop();
    }

    public void stopDrawTimers() {
        // Stops each timer that exists, including the board's cursor blink and the pending avatar
        // request.
        if (attentionTimer != null) {
            attentionTimer.stop();
        }
        if (drawTimer != null) {
            drawTimer.stop();
        }
        if (gameView != null) {
            gameView.cursorTimer.stop();
        }
        if (avatarTimer != null) {
            avatarTimer.cancel();
        }
    }

    boolean isStandoffInProgress() {
        // A standoff is in progress once the counter has moved away from its maximum.
        return GameState.GlobalSettings.IsStandoffOn
                && GameState.CurrentSettings.StandOffMovesRemain != GameState.GlobalSettings.StandOffMaxMoves;
    }

    boolean undoMove() {
        // Takes back moves and returns whether anything was undone. Against the computer, one undo
        // removes the player's move and the reply, and it is refused with a single move on record.
        // Two local players take back one step, and the turn flips unless a capture is still under
        // way.
        if (gameView.moveList.size() == 0) {
            return false;
        }
        if (!GameMode.isTwoPlayers()) {
            if (gameView.moveList.size() == 1) {
                return false;
            }
            // Inside a continuing capture only the player's steps so far are taken back.
            gameView.undo(gameView.isContinuingMove() ? 1 : 2);
            // The standoff counter gets back one count per move taken back, capped at the maximum.
            // For example, with a maximum of 15 and 14 remaining, min(15, 16) gives 15.
            GameState.CurrentSettings.StandOffMovesRemain = Math.min(GameState.GlobalSettings.StandOffMaxMoves,
                    GameState.CurrentSettings.StandOffMovesRemain + 2);
        } else {
            if (!gameView.isContinuingMove()) {
                GameState.CurrentSettings.PlayerOneMoves = !GameState.CurrentSettings.PlayerOneMoves;
            }
            gameView.undo(1);
            GameState.CurrentSettings.StandOffMovesRemain = Math.min(GameState.GlobalSettings.StandOffMaxMoves,
                    GameState.CurrentSettings.StandOffMovesRemain + 1);
        }
        gameView.redraw();
        gameView.clearSelection();
        GameState.Sound.playBack();
        return true;
    }

    boolean canUndo() {
        // Undo is allowed offline, when the mode permits it, with moves on record, and not while
        // the computer moves. Against the computer at least two moves must exist.
        return !GameMode.isOnlineGame() && !GameMode.isUndoDisabled() && gameView.moveList.size() != 0
                && (GameMode.isTwoPlayers() || gameView.moveList.size() != 1) && !gameView.currentMoveIsComp;
    }

    void showInitialScreen() {
        // go to the relevant initial screen
        switchToScreen(isSignedIn() ? R.id.screen_main : R.id.screen_sign_in);
    }

    void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    boolean isFriendlyGame() {
        // Only quick automatch games are rated. Invitation games count as friendly.
        return !isQuickGame;
    }

    @Override
    public boolean isHost() {
        // The device that sent the invitation acts as host.
        return isInviter;
    }

    void initMultiplayer() {
        // Bluetooth uses GameState.bluetooth as messenger. Online play routes messages through
        // this activity and marks the game as multiplayer.
        if (GameMode.isBluetooth()) {
            GameState.Messenger = GameState.bluetooth;
            GameState.Messenger.setListener(this);
        } else if (GameMode.isOnlineGame()) {
            GameState.IsMultiplayer = true;
            GameState.Messenger = this;
            GameState.Messenger.setListener(this);
        }
    }

    public void startGameScreen() {
        // Builds the game, with the orientation locked to portrait first when rotation is not
        // allowed.
        initGlobals();
        if (!AppConfig.AllowRotation) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        initGame();
        if (AppConfig.AllowRotation) {
            setRequestedOrientation(getRequestedOrientation());
        }
    }
}

/*
 * Runs one checkers screen for every mode that GameStatus reports: play on one device, computer
 * against computer, Bluetooth, and online real-time rooms, where it also drives sign-in, room
 * setup and invitations. onCreate loads settings and stats and picks the connection. Offline modes
 * then go straight to startGameScreen; online mode shows the setup layout until a room's waiting
 * room returns, and beginNewGame then enters the game. Every game is built by initGame, which runs
 * prepareStartGame, setupLayout and startGame in that order. Board taps become moves that
 * AppState.moveGenerator checks, which are applied, sent to a remote opponent if there is one, and
 * then either pass the turn to a background task or end the round through runTurnAction or
 * finishRound. Most state is shared through static AppState fields, and the online round is
 * tracked by boolean flags that resetOnlineFlags opens and finishRound closes.
 */
package com.alex.StartActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.board.BoardView;
import com.alex.StartActivity.board.MessageDialog;
import com.alex.StartActivity.board.SoundManager;
import com.alex.StartActivity.board.StatusPanelView;
import com.alex.StartActivity.board.StatusView;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Board;
import com.alex.StartActivity.checkers.GameSave;
import com.alex.StartActivity.checkers.GameStatus;
import com.alex.StartActivity.checkers.Limits;
import com.alex.StartActivity.checkers.Move;
import com.alex.StartActivity.checkers.MoveGenerator;
import com.alex.StartActivity.checkers.Preset;
import com.alex.StartActivity.checkers.RepeatingTimer;
import com.alex.StartActivity.checkers.SdStats;
import com.alex.StartActivity.checkers.Settings;
import com.alex.StartActivity.checkers.Side;
import com.alex.StartActivity.checkers.Stats;
import com.alex.StartActivity.messages.AckMessage;
import com.alex.StartActivity.messages.Connection;
import com.alex.StartActivity.messages.CountMessage;
import com.alex.StartActivity.messages.HelloMessage;
import com.alex.StartActivity.messages.ItemMessage;
import com.alex.StartActivity.messages.MapMessage;
import com.alex.StartActivity.messages.Message2;
import com.alex.StartActivity.messages.MessageConstants;
import com.alex.StartActivity.messages.MessageListener;
import com.alex.StartActivity.messages.RecordMessage;
import com.alex.StartActivity.messages.RequestMessage;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;

import java.io.ByteArrayOutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class GameActivity extends com.alex.StartActivity.games.GameActivity implements View.OnClickListener, Connection, MessageListener, AdListener, com.google.android.gms.appstate.OnStateLoadedListener, OnInvitationReceivedListener, RoomStatusUpdateListener, com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener, com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener
{ 
	/**
	 * The game view. Its board field holds the cell array, and the view also carries topToMove,
	 * history, the cursor and the chain state that the move code reads. prepareStartGame replaces
	 * it on every initGame.
	 */
	BoardView board;
	/**
	 * Created in setupLayout and set to null during onConfigurationChanged. refreshViews does
	 * nothing while it is null.
	 */
	StatusView statusView;
	StatusPanelView sidePanel;
	/**
	 * Both are created in startGame and started or stopped together by setUpdatesActive.
	 * stopTimers checks each for null because initGame calls it before the first startGame.
	 */
	RepeatingTimer blinkTimer;
	RepeatingTimer updateTimer;
	/**
	 * onBoardTouch stores the accepted move here when evaluateMove returns 4 and clears it after
	 * every other accepted move.
	 */
	Move pendingMove = null;
	AdView adView;
	private InterstitialAd interstitialAd;
	int gameCounter = 1;
	int moveCounter = 0;
	int sentCounter = 0;

	LinearLayout rootLayout;

	/**
	 * Cleared by prepareStartGame at each game. onBackPressed hides the standoff request button
	 * and the stop-timer request button once the matching flag is true.
	 */
	boolean standoffRequested = false;
	boolean stopRequested = false;
	/**
	 * turnTimer counts down the local side's turn and standoffTimer the other side's. Each is null
	 * when not running, and refreshViews then shows -1 for it.
	 */
	RepeatingTimer turnTimer;
	RepeatingTimer standoffTimer;
	/**
	 * Seconds left on each countdown. The setter that starts a timer resets its value to
	 * maxSeconds.
	 */
	int turnSeconds = 0;
	int standoffSeconds = 0;
	final int maxSeconds = 60;

	public GameActivity()
	{
		super(5);
	}

	/**
	 * Builds the BoardView, either fresh from settings or from AppState.savedGame. On the fresh
	 * path the order matters. renderer.preset is picked first, then applyBoardSize reads
	 * preset.depth to set the board size, then renderer.buildBoard and the new Board read that size.
	 */
	private void prepareStartGame()
	{
		// Both request flags start clear, so the in-game menu offers the requests again in each
		// new game.
		standoffRequested = false;
		stopRequested = false;

		// Online rounds never resume from a save. On a rematch, restartPending keeps the
		// opponent's avatar and profile from the previous round, because startGame does not send
		// the profile again then.
		if (GameStatus.isOnline())
		{
			AppState.savedGame = null;
			if (!restartPending)
			{
				AppState.renderer.opponentAvatar = null;
				AppState.renderer.opponentProfile = null;
			}
		}

		// checkVictory counts down the draw limit only while showMoves is set, so remote games
		// always have the countdown.
		if (AppState.remoteGame)
		{
			AppState.settings.showMoves = true;
		}

		Log.d("!DEBUGMSG!", "PrepareStartGame()");

		if (AppState.savedGame == null)
		{			
			// isConnected returns initiator, so online games this player did not start by
			// inviting use AppState.receivedPreset.
			if (AppState.remoteGame && !AppState.connection.isConnected())
			{
				AppState.renderer.preset = AppState.receivedPreset;
			}
			else
			{
				// playerOne 0 uses the preset picked in settings. Any other value asks
				// Preset.getPreset for the preset of that number.
				if (AppState.settings.playerOne == 0)
				{
					AppState.renderer.preset = AppState.settings.preset;
				}
				else
				{
					AppState.renderer.preset = Preset.getPreset(AppState.settings.playerOne);
				}
			}

			applyBoardSize();
			// Both limits read renderer.preset and the settings that applyBoardSize has just
			// written, so they must come after the preset assignment.
			AppState.renderer.movesToInvaders = getInvadersLimit();
			AppState.renderer.movesToHelp = getHelpLimit();

			// boardTheme and pieceTheme take the argument places where the saved-game branch
			// passes the board width and height, so the renderer and the new Board get the size
			// that applyBoardSize chose.
			AppState.renderer.buildBoard(getBaseContext(), AppState.settings.timeLimit, AppState.settings.boardTheme, AppState.settings.pieceTheme);
			board = new BoardView(this, new Board(AppState.settings.boardTheme, AppState.settings.pieceTheme));
			board.board.setupBoard();

			// The draw countdown starts at drawMoveLimit. checkVictory counts it down and
			// undoMove gives steps back.
			AppState.renderer.movesToStandoff = AppState.settings.fontSize;
		}
		else
		{
			// Settings are overwritten from the save and persisted before renderer.buildBoard, so the
			// layout uses the saved game's time limit and board size.
			AppState.renderer.preset = AppState.savedGame.preset;
			AppState.settings.timeLimit = AppState.savedGame.whiteCount;
			AppState.settings.minDepth = AppState.savedGame.playerA;
			AppState.settings.lastLevel = AppState.savedGame.playerB;

			AppState.renderer.movesToInvaders = AppState.savedGame.blackCount;
			AppState.renderer.movesToHelp = AppState.savedGame.kingCount;

			// playsBottom is restored so that a saved two-player game resumes with the same side
			// at the bottom. startGame sets it back to true in every other mode.
			AppState.renderer.playsBottom = AppState.savedGame.animate;
			Settings.save(getBaseContext(), AppState.settings);
			AppState.renderer.buildBoard(getBaseContext(), AppState.settings.timeLimit, 
					AppState.savedGame.board.width, AppState.savedGame.board.height);

			// onSaveInstanceState passes movesToStandoff into GameSave, and turnNumber returns it
			// here, so the draw countdown carries on from where it was.
			AppState.renderer.movesToStandoff = AppState.savedGame.turnNumber;
			board = new BoardView(this, AppState.savedGame.board);
			// Cursor, history, pending list and chain fields are put back on the new view.
			// startGame then reopens a capture chain when savedGame.status is set.
			board.setCursorPosition(AppState.savedGame.pointX, AppState.savedGame.pointY);
			board.history = AppState.savedGame.history;

			board.topToMove = AppState.savedGame.bottomDone;
			board.pending = AppState.savedGame.moveList;

			board.showCursor = AppState.savedGame.forced;
			board.current = AppState.savedGame.lastMove;
			board.progress = AppState.savedGame.depth;
			board.promoting = AppState.savedGame.finished;

			board.travelsFirst = AppState.savedGame.hints;
			board.alpha = AppState.savedGame.score;
			board.chaining = AppState.savedGame.extra;
		}
	}

	/**
	 * Turns encoded image bytes back into a drawable with the system Resources. BitmapFactory
	 * returns null for bytes it cannot decode, so the drawable then has no bitmap, and a null
	 * array fails at data.length.
	 */
	static public Drawable decodeDrawable(byte[] data) {
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		Drawable d = new BitmapDrawable(Resources.getSystem(), bmp);
		return d;
	}

	/**
	 * Only a BitmapDrawable works here, and any other drawable fails the cast. The bitmap is
	 * written as PNG, which is lossless, so the quality value 100 changes nothing. decodeDrawable
	 * reverses the result.
	 */
	static public byte[] encodeDrawable(Drawable drawable) {
		Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
		return stream.toByteArray();
	}

	/**
	 * onBoardTouch resets this through clearTickCount on each tap that gets past the
	 * computer-vs-computer check.
	 */
	int tickCount = 0;

	final void clearTickCount()
	{
		tickCount = 0;
	}

	private void startGame()
	{
		// Input reaches the view through GameTouchListener. The layout that setupLayout built is
		// already in place before this line runs.
		board.setOnTouchListener(new GameTouchListener(this));		

		AppState.sound.playMusicCue();
		AppState.sound.playSilentBack();

		// undoLimit is forced to 15 and then used as the period of updateTimer, and blinkTimer
		// uses 500. Both timers must exist before setUpdatesActive(true) starts them.
		AppState.settings.undoLimit = 15;
		board.idle = AppState.settings.showHints;
		updateTimer = new RepeatingTimer(new RefreshTask(this), AppState.settings.undoLimit);
		blinkTimer = new RepeatingTimer(new CheckTask(this), 500);

		setUpdatesActive(true);

		Random random = new Random();
		// difficulty starts as true. The branches below overwrite it with Side.isFirst of the side
		// that opens, or with the saved value.
		AppState.settings.difficulty = true;

		if (AppState.savedGame == null)
		{
			// gameSaved tells the renderer whether this board came from a save. It is false for
			// every fresh game and true on the resume branch.
			AppState.renderer.gameSaved = false;

			if (AppState.remoteGame)
			{
				AppState.sound.playMultiplayerStart();
				// The accept flags are reset before any message of the new round is handled.
				// gameRules must already hold this room's value, because the stop-timer flag
				// depends on it.
				resetOnlineFlags();

				if (GameStatus.isOnline())
				{
					// The profile goes out only on the first round in a room. Clearing
					// restartPending here means the next prepareStartGame, if it is not a rematch,
					// drops the old opponent profile.
					if (!restartPending)
					{
						sendProfile();
					}

					restartPending = false;

					// A quick game takes the stake off the total at the start and saves and
					// submits the new total at once. finishRound adds stake back for a standoff or
					// twice the stake for a win.
					if (!isNotQuickGame())
					{
						AppState.stats.total -= stake;
						Stats.save(this, AppState.stats);
						submitScores();
					}
				}

				// restartGame inverts AppState.firstMove each round. With firstMove 0 the turn timer runs
				// and the board stays unhighlighted. Otherwise the standoff timer runs and
				// markTurnStarted sets board.topToMove.
				// This side plays the bottom pieces, whatever a two-player game left here.
				AppState.renderer.playsBottom = true;
				AppState.settings.difficulty = Side.isFirst(AppState.firstMove);
				if (AppState.firstMove == 0)
				{
					board.topToMove = false;
					board.refreshHighlights(false, null);
					setTurnTimer(true);
					setStandoffTimer(false);
				}
				else
				{
					setTurnTimer(false);
					setStandoffTimer(true);
					markTurnStarted();
				}
			}
			else
			{
				if (!GameStatus.isTwoPlayers())
				{
					// playerTwo picks the opening side: 0 or 1 fixes it and 2 draws one at random.
					// With 0, startOpponentMove runs at once with topToMove false. With 1,
					// startPlayerMove runs on the topToMove side.
					if (GameStatus.isComputerVsComputer())
					{
						int firstMove = AppState.settings.playerTwo;
						if (firstMove == 2)
						{
							firstMove = random.nextInt(2);
						}
						AppState.renderer.playsBottom = true;
						AppState.settings.difficulty = Side.isFirst(firstMove);
						if (firstMove == 0)
						{
							board.topToMove = false;
							startOpponentMove(board.board);
						}
						else
						{
							board.topToMove = true;
							startPlayerMove(board.board);
						}
					}
					else
					{
						// Against the computer, firstMove 0 lets the tapping player open.
						// topToMove stays false, so onBoardTouch accepts taps, and only the
						// highlights are drawn. With 1 the other side's task moves first.
						int firstMove = AppState.settings.playerTwo;
						if (firstMove == 2)
						{
							firstMove = random.nextInt(2);
						}
						AppState.renderer.playsBottom = true;
						AppState.settings.difficulty = Side.isFirst(firstMove);
						if (firstMove == 0)
						{
							board.topToMove = false;
							board.refreshHighlights(false, null);
						}
						else
						{
							board.topToMove = true;
							startPlayerMove(board.board);
						}
					}
				}
				else
				{
					// In two-player mode firstMove chooses which side plays at the bottom rather
					// than who waits. refreshHighlights gets true when the top side is the one to
					// move.
					int firstMove = AppState.settings.playerTwo;
					if (firstMove == 2)
					{
						firstMove = random.nextInt(2);
					}

					AppState.settings.difficulty = Side.isFirst(firstMove);
					AppState.renderer.playsBottom = firstMove == 0;
					board.refreshHighlights(AppState.renderer.playsBottom ? false : true, null);
				}
			}
		}
		else
		{
			AppState.renderer.gameSaved = true;

			if (!GameStatus.isTwoPlayers())
			{
				AppState.renderer.playsBottom = true;
			}

			// status in the save means a capture chain was under way. The cursor goes back onto
			// the capturing piece and the chain is reopened before the highlights are drawn.
			if (AppState.savedGame.status)
			{
				board.setCursor(new Point(AppState.savedGame.pointX, AppState.savedGame.pointY));
				board.startChain();
			}

			// The saved difficulty value replaces the default of true set above.
			AppState.settings.difficulty = AppState.savedGame.sound;
			board.refreshHighlights(AppState.renderer.playsBottom ? false : true, new Point(AppState.savedGame.pointX, AppState.savedGame.pointY));

			// A game saved while the computer was to move goes on with its move.
			if (board.topToMove)
			{
				startPlayerMove(board.board);
			}
		}

		refreshViews();
	}

	/**
	 * Portrait stacks the status view, board and ad vertically. Otherwise the ad sits on top of a
	 * row of side panel, board and status view. onConfigurationChanged calls this again, so
	 * every view it adds must be created here.
	 */
	private void setupLayout()
	{
		// renderer is reloaded for the current board before cellSize, margin and portrait are read
		// below.
		AppState.renderer.buildBoard(getBaseContext(), AppState.settings.timeLimit, board.board.width, board.board.height);		
		// The cursor is created after buildBoard, so it uses the renderer values for the current
		// board.
		board.createCursor(getBaseContext());

		DisplayMetrics displayMetrics = getBaseContext().getResources().getDisplayMetrics();

		statusView = new StatusView(this);
		statusView.setOnTouchListener(new BoardTouchListener(this));
		rootLayout = new LinearLayout(this);

		// Example for portrait: a 720 x 1280 screen with cellSize 80, 8 rows and margin 40 gives
		// boardHeight 720. The remaining 560 pixels are split into 280 for the status view above
		// and 280 for the ad below.
		if (AppState.renderer.portrait)
		{
			float freeWidth = displayMetrics.widthPixels;
			float boardHeight = AppState.renderer.cellSize * board.board.height + AppState.renderer.margin * 2;
			float sideSize = (displayMetrics.heightPixels - boardHeight);

			rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			layoutParameters.height = (int) (sideSize / 2); 
			layoutParameters.width = (int) freeWidth;
			// In portrait the status view spans the screen, so panelWidth is the full width. In
			// landscape it is half the leftover width.
			AppState.renderer.panelWidth = (int) freeWidth;

			statusView.setBackgroundResource(R.drawable.gamebg_up);

			int adFitSize = LinearLayout.LayoutParams.FILL_PARENT;
			int adSize = LinearLayout.LayoutParams.WRAP_CONTENT;

			// The ad view is created new on each call, because onConfigurationChanged drops the
			// old one before calling setupLayout again.
			adView = new AdView(this, new AdSize(adFitSize, adSize), AppState.adId);
			AdRequest adRequest = new AdRequest();
			adView.a(adRequest);
			adView.refreshDrawableState();
			adView.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams adLayoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			adLayoutParameters.height = (int) (sideSize / 2); 
			adLayoutParameters.width = (int) freeWidth;

			adView.setBackgroundResource(R.drawable.gamebg_down);
			adView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

			LinearLayout.LayoutParams boardLayoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			boardLayoutParameters.height = (int) (boardHeight); 
			boardLayoutParameters.width = (int) freeWidth;

			rootLayout.addView(statusView, layoutParameters);
			rootLayout.addView(board, boardLayoutParameters);
			rootLayout.addView(adView, adLayoutParameters);
		}
		else
		{
			// Example for landscape: a 1280 x 800 screen with cellSize 80, 8 columns and margin 20
			// gives boardSideSize 680. Each side panel is (1280 - 680) / 2 = 300 wide, and the ad
			// row is 800 - 680 = 120 high. The board view gets a square of boardSideSize, computed
			// from the board width alone.
			float freeHeight = displayMetrics.heightPixels;
			float freeWidth = displayMetrics.widthPixels;
			float boardSideSize = AppState.renderer.cellSize * board.board.width + AppState.renderer.margin * 2;
			float sideSize = (freeWidth - boardSideSize);
			float adSize = (freeHeight - boardSideSize);

			rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			rootLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout boardLayout = new LinearLayout(this);
			boardLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			boardLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout.LayoutParams boardLayoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			boardLayoutParameters.height = (int) (boardSideSize); 
			boardLayoutParameters.width = (int) freeWidth;

			// sidePanel exists only in landscape, which is why refreshViews and
			// onConfigurationChanged check it for null.
			sidePanel = new StatusPanelView(this);
			// The side panel is added before the board and the status view after it, so the board
			// sits between the two panels in the horizontal row.
			sidePanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));

			LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			layoutParameters.height = (int) boardSideSize; 
			layoutParameters.width = (int) sideSize / 2;

			sidePanel.setBackgroundResource(R.drawable.stateleft_bg);

			LinearLayout.LayoutParams statParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			statParameters.height = (int) boardSideSize; 
			statParameters.width = (int) sideSize / 2;
			AppState.renderer.panelWidth = (int) sideSize / 2; 
			statusView.setBackgroundResource(R.drawable.gamebg_up);

			int adFitSize = LinearLayout.LayoutParams.FILL_PARENT;
			int adFitSize2 = LinearLayout.LayoutParams.WRAP_CONTENT;

			adView = new AdView(this, new AdSize(adFitSize, adFitSize2), AppState.adId);
			AdRequest adRequest = new AdRequest();
			adView.a(adRequest);
			adView.refreshDrawableState();
			adView.setVisibility(View.VISIBLE);

			LinearLayout.LayoutParams adLayoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			adLayoutParameters.height = (int) adSize; 
			adLayoutParameters.width = (int) freeWidth;

			adView.setBackgroundResource(R.drawable.advbg);
			adView.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams bgLayoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			bgLayoutParameters.height = (int) boardSideSize; 
			bgLayoutParameters.width = (int) boardSideSize;

			// The ad row is added to the vertical root first, so it sits above the row of panels
			// and board.
			rootLayout.addView(adView, adLayoutParameters);
			boardLayout.addView(sidePanel, layoutParameters);
			boardLayout.addView(board, bgLayoutParameters);
			boardLayout.addView(statusView, statParameters);

			rootLayout.addView(boardLayout, boardLayoutParameters);                
		}

		// Setting the root as content replaces whatever was shown before, including the online
		// setup layout.
		setContentView(rootLayout);
		rootLayout.setKeepScreenOn(true);
	}

	/**
	 * Maps preset.depth to board size and piece rows; for example, depth 4 gives a board 10 wide
	 * and 8 high with 3 rows. Any other depth keeps the size already in settings.
	 */
	private void applyBoardSize()
	{
		// The existing example's third value is maxDepth. Depth 0 gives a 12 by 12 board with 4,
		// depth 1 gives 10 by 10 with 4, depth 2 gives 8 by 8 with 3, and depth 3 gives 6 by 6
		// with 2.
		switch (AppState.renderer.preset.depth)
		{
		case 0:
			AppState.settings.boardTheme = 12;
			AppState.settings.pieceTheme = 12;
			AppState.settings.maxDepth = 4;
			break;
		case 1:
			AppState.settings.boardTheme = 10;
			AppState.settings.pieceTheme = 10;
			AppState.settings.maxDepth = 4;
			break;
		case 2:
			AppState.settings.boardTheme = 8;
			AppState.settings.pieceTheme = 8;
			AppState.settings.maxDepth = 3;
			break;
		case 3:
			AppState.settings.boardTheme = 6;
			AppState.settings.pieceTheme = 6;
			AppState.settings.maxDepth = 2;
			break;
		case 4:
			AppState.settings.boardTheme = 10;
			AppState.settings.pieceTheme = 8;
			AppState.settings.maxDepth = 3;
			break;
		default:
			break;
		}
	}

	/**
	 * Each call starts a new GameLoopTask. onBoardTouch calls it after a two-player turn change
	 * and when evaluateMove returns 4.
	 */
	final void launchTask()
	{
		new GameLoopTask(this).execute();
	}

	/**
	 * Each of the six achievements is tried only while its flags entry is false and its threshold
	 * is met, and unlockAchievement sets that entry either way. Several can unlock in one call.
	 * result keeps the value of the last one tried and stays false when none is tried. Example: a
	 * total of 50 with flags 0 and 2 unset tries both, and result is the outcome for index 2.
	 */
	private boolean checkAchievements()
	{
		boolean result = false;

		if (!AppState.stats.flags[0] && AppState.stats.getTotal() >= 10)
		{
			result = unlockAchievement(getString(R.string.ach_10games), 0);
		}

		if (!AppState.stats.flags[1] && AppState.stats.getWins() >= 10)
		{
			result = unlockAchievement(getString(R.string.ach_10wins), 1);
		}

		if (!AppState.stats.flags[2] && AppState.stats.getTotal() >= 50)
		{
			result = unlockAchievement(getString(R.string.ach_50games), 2);
		}

		if (!AppState.stats.flags[3] && AppState.stats.getTotal() >= 100)
		{
			result = unlockAchievement(getString(R.string.ach_100games), 3);
		}

		if (!AppState.stats.flags[4] && AppState.stats.meetsQuota(20))
		{
			result = unlockAchievement(getString(R.string.ach_manywins_on20games), 4);
		}

		if (!AppState.stats.flags[5] && AppState.stats.meetsQuota(50))
		{
			result = unlockAchievement(getString(R.string.ach_manywins_on50games), 5);
		}

		return result;
	}

	/**
	 * In Bluetooth mode the activity is recreated. In online mode the wait dialog is closed
	 * and a new round begins in place.
	 */
	final void restartGame()
	{
		AppState.firstMove = Side.invert(AppState.firstMove);

		if (GameStatus.isBluetooth())
		{
			// onStop reads this: the opponent is not told that this screen left.
			restartPending = true;
			// finish comes before the new start, so the fresh instance runs prepareStartGame and
			// startGame with the flipped firstMove.
			finish();

			Intent game = new Intent();
			game.setClass(getBaseContext(), GameActivity.class);
			startActivity(game);
		}
		else
		{
			if (GameStatus.isOnline())
			{
				// The wait dialog shown after the result is closed and dropped before the new
				// round's screen is built.
				if (waitDialog != null)
				{
					if (waitDialog.isShowing())
					{
						waitDialog.dismiss();
					}

					waitDialog = null;	
				}

				// restartPending makes the next prepareStartGame keep the opponent's profile and
				// the next startGame skip sendProfile. beginNewGame then builds the new board
				// through setScreen.
				restartPending = true;
				beginNewGame();
			}
		}			
	}

	// Counts down the draw limit while each side is left with fewer than three pieces, at least one of them a king
	final boolean checkVictory()
	{
		// Only games with showMoves set count down toward a draw. Otherwise this always returns
		// false and the caller ends no game this way.
		if (AppState.settings.showMoves)
		{
			int secondMen = 0;
			int firstMen = 0;
			int secondKings = 0;
			int firstKings = 0;
			int[][] cells = new Board(board.board).cells;

			// A move being animated has already left its square: its piece is counted there, as in
			// the position before the move.
			if (board.current != null)
			{
				cells[board.current.fromX][board.current.fromY] = board.current.value;
			}

			for (int j = 0; j < board.board.height; j++)
			{
				for (int i = 0; i < board.board.width; i++)
				{
					if (cells[i][j] == 3)
					{
						secondMen++;
					}
					else
					{
						if (cells[i][j] == 2)
						{
							firstMen++;
						}
						else
						{
							if (cells[i][j] == 4)
							{
								firstKings++;
							}
							else
							{
								if (cells[i][j] == 5)
								{
									secondKings++;
								}
							}
						}
					}
				}
			}

			// movesToStandoff drops by one per call while this holds. Starting from a drawMoveLimit of
			// 3, the third such call returns true. Cells with values other than 2 to 5 are not
			// counted.
			if (firstKings + firstMen < 3 && firstKings > 0 && secondKings + secondMen < 3 && secondKings > 0)
			{
				AppState.renderer.movesToStandoff--;
			}

			return AppState.renderer.movesToStandoff <= 0 ? true : false;
		}

		return false;
	}

	/**
	 * Passes a new Board built from the view's board, so the task that runs next gets its own
	 * Board object.
	 */
	final void submitBoard()
	{
		submitBoard(new Board(board.board));
	}

	final void submitBoard(Board finalBoard)
	{
		// board.topToMove decides which task runs next on the given position.
		if (board.topToMove)
		{
			// Same choice as startGame uses. Both paths set topToMove again and refresh the views
			// before their task runs.
			startPlayerMove(finalBoard);
		}
		else
		{
			startOpponentMove(finalBoard);
		}
	}

	/**
	 * Runs a TurnRefreshTask after onStatusTouch has undone moves.
	 */
	private void loadPendingTask() 
	{
		new TurnRefreshTask(this).execute();
	}

	// Next game of a computer-vs-computer series, in this activity so the series counts are kept
	void startNextGame()
	{
		// Timers go first, and clearing savedGame makes prepareStartGame build a fresh board from
		// settings.
		stopTimers();
		AppState.savedGame = null;
		initGame();
	}

	// The game settings have arrived, so broadcastStart sends no further handshake
	void prepareGame()
	{
		gamePrepared = true;
	}

	/**
	 * With topToMove true, onBoardTouch ignores taps outside two-player mode for as long as it
	 * stays true.
	 */
	final void markTurnStarted()
	{
		turnPending = true;
		board.topToMove = true;
	}

	/**
	 * Closes this screen and opens PreGameMenu_Page. FLAG_ACTIVITY_CLEAR_TOP removes activities
	 * stacked above an existing instance of that page.
	 */
	final void goToPreGameMenu()
	{
		finish();

		Intent goToPreGameMenu = new Intent();
		goToPreGameMenu.setClass(this, PreGameMenu_Page.class);
		goToPreGameMenu.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goToPreGameMenu);
	}

	/**
	 * The after_game extra makes onCreate load an interstitial ad, but only when the new instance
	 * opens in online mode.
	 */
	final void restartActivity()
	{
		finish();

		Intent game = new Intent();
		game.putExtra("after_game", "true");
		game.setClass(this, GameActivity.class);
		game.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(game);
	}

	/**
	 * Labels the room button with the room name at index winCount. Any failure, such as the button
	 * not being in the current layout, is ignored.
	 */
	final void updateRoomButton()
	{
		try
		{
			Button selectRoom = ((Button)findViewById(R.id.button_select_room));
			selectRoom.setText(getString(R.string.online_room) + getResources().getStringArray(R.array.online_rooms)[AppState.settings.winCount]);
		}
		catch(Exception ex) {}
	}

	/**
	 * Same as updateRoomButton, for the rules button and the rule name at index lossCount.
	 */
	final void updateRuleButton()
	{
		try
		{
			Button selectRule = ((Button)findViewById(R.id.button_select_rules));
			selectRule.setText(getString(R.string.online_gamerule) + getResources().getStringArray(R.array.online_gamerules)[AppState.settings.lossCount]);
		}
		catch (Exception ex) {}
	}

	/**
	 * Static, so initAppState builds the move generator, the sound manager and the renderer once
	 * per process, not once per activity.
	 */
	static Boolean engineReady = false;
	/**
	 * Set by showWaitDialog. restartGame dismisses it and sets it to null when an online rematch
	 * begins.
	 */
	AlertDialog waitDialog = null;

	boolean resultShown = false;
	boolean opponentLeft = false;
	boolean opponentWantsNewGame = false;
	boolean newGameRequested = false;
	boolean hintShown = false;
	boolean dialogOpen = false;
	boolean surrenderAllowed = false;
	boolean stopTimerAllowed = false;
	/**
	 * Set true by the invite button and false when accepting from the popup. isConnected returns
	 * it.
	 */
	boolean initiator = false;
	/**
	 * Set after a cloud load succeeds or resets, and cleared on sign-out. onSignInSucceeded loads
	 * the cloud stats only while it is false.
	 */
	boolean cloudLoaded = false;
	boolean opponentVersionAtLeast35 = false;
	boolean opponentVersionAtLeast40 = false;

	/**
	 * Points at stake in the two paid room kinds. onClick copies one of them into stake before
	 * createRoom.
	 */
	final int rankedStake = 1;
	final int proStake = 3;
	int stake = 0;
	/**
	 * Set by onRoomCreated for quick games only, and sent by broadcastStart in the quick-game
	 * handshake.
	 */
	Date roomCreatedAt = null;

	boolean quickGame = false;
	/**
	 * Rules value of the current room, set by createRoom. The starting 11 has neither 0x10 nor low
	 * bits 15, so isTimerEnabled reads it as timers off.
	 */
	int gameRules = 11;
	boolean gamePrepared = false;
	boolean restartPending = false;
	/**
	 * Set by pauseTurnTimer. While it is true, neither countdown can be started again.
	 * resetOnlineFlags clears it at the next round.
	 */
	boolean timerStopped = false;

	/**
	 * Switches to the online setup layout, with the background image picked by settings.maxTime,
	 * and routes every button in onlineButtonIds to onClick. onStop calls it again, so a stopped
	 * game falls back to this layout.
	 */
	private void showOnlineConfig() 
	{
		setContentView(R.layout.config_online);
		((ViewGroup)findViewById(R.id.mainframe)).setBackgroundResource(AppState.imageIds[AppState.settings.maxTime]);

		for (int id : onlineButtonIds) 
		{
			findViewById(id).setOnClickListener(this);
		}
	}

	/**
	 * ORs the chosen room's flag with the chosen rule's flag. createRoom passes the result as the
	 * room variant, and isTimerEnabled tests its bits.
	 */
	private int getRulesFlags()
	{
		return MessageConstants.roomFlags[AppState.settings.winCount] | MessageConstants.ruleFlags[AppState.settings.lossCount];
	}

	/**
	 * Sends the version, display name and the online row of stats (counts[1]) to the opponent.
	 * With settings.fullscreen set, the four numbers are sent as "?". Any exception, such as the
	 * games client not being connected, drops the profile with nothing sent.
	 */
	private void sendProfile()
	{
		try
		{
			Player player = getGamesClient().getCurrentPlayer();
			LinkedHashMap map = new LinkedHashMap();
			map.put("version", AppState.getVersion(this));
			map.put("name", player.getDisplayName());

			if (AppState.settings.fullscreen)
			{
				map.put("score", "?");
				map.put("win_number", "?");
				map.put("standoff_number", "?");
				map.put("lose_number", "?");
			}
			else
			{
				map.put("score", "" + AppState.stats.total);
				map.put("win_number", "" + AppState.stats.counts[1][0]);
				map.put("standoff_number", "" + AppState.stats.counts[1][1]);
				map.put("lose_number", "" + AppState.stats.counts[1][2]);
			}

			Uri uri = getGamesClient().getCurrentPlayer().getIconImageUri();
			// With an avatar URI the map is handed to ImageLoadCallback along with the image
			// load; otherwise it is sent at once.
			if (uri != null && uri.toString().length() != 0)
			{
				ImageManager.create(getBaseContext()).loadImage(new ImageLoadCallback(this, map), uri);
			}
			else
			{
				AppState.connection.send(new MapMessage(map, null));
			}
		}
		catch (Exception ex) {}
	}

	String roomId = null;
	boolean gameScreenActive = false;
	/**
	 * Participant list of the current room, replaced on every room status callback. send reads it
	 * to pick recipients.
	 */
	ArrayList participants = null;

	String myParticipantId = null;
	String pendingInvitationId = null;
	boolean cancelRequested = false;
	/**
	 * In its non-game branch, setScreen makes the matching id visible and hides the others.
	 */
	static final int[] screenIds = new int[] 
			{ R.id.screen_game, R.id.screen_main, R.id.screen_sign_in, R.id.screen_wait};
	static final int[] onlineButtonIds = new int[] 
			{ R.id.button_accept_popup_invitation, R.id.button_invite_players, R.id.button_see_invitations, R.id.button_sign_in,
		R.id.button_sign_out, R.id.button_room_checkers, R.id.button_room_fastcheckers, R.id.button_room_giveaway,
		R.id.button_room_survival, R.id.button_start};
	/**
	 * Last id that the non-game branch of setScreen showed, or -1 before any. onInvitationReceived
	 * redraws it, and onResume and onStop read it.
	 */
	int currentScreen = -1;
	/**
	 * Per-round switches that resetOnlineFlags sets again at the start of each online round.
	 */
	boolean acceptsInvaders = true;
	boolean acceptsHelpCount = true;
	boolean acceptsLeave = true;
	boolean acceptsStandoffRequest = true;
	boolean acceptsVersion = true;
	boolean acceptsExit = true;
	boolean acceptsNewGame = true;
	boolean acceptsChat  = true;
	boolean acceptsSettings  = true;
	boolean acceptsStandoffAnswer = false;
	/**
	 * Set by markTurnStarted and by resetOnlineFlags.
	 */
	boolean turnPending = true;
	// The opponent's last step left its chain under way (event 4).
	boolean chainPending = false;
	/**
	 * broadcastStart sets this just before it sends the handshake.
	 */
	boolean handshakeSent = true;
	boolean acceptsProfile = true;
	boolean rematchAllowed = true;
	boolean acceptsStopTimerAnswer = false;
	boolean acceptsStopTimerRequest = true;

	/**
	 * Runs at the start of each online round. gameRules must already be set by createRoom, since
	 * acceptsStopTimerRequest copies isTimerEnabled.
	 */
	void resetOnlineFlags()
	{
		// Survival rounds start with the invaders and help-count switches on, and every other mode
		// starts with them off.
		if (GameStatus.isSurvival())
		{
			acceptsInvaders = true;
			acceptsHelpCount = true;
		}
		else
		{
			acceptsInvaders = false;
			acceptsHelpCount = false;
		}

		acceptsLeave = true;
		acceptsStandoffRequest = true;
		acceptsVersion = true;
		acceptsExit = true;
		acceptsNewGame = true;
		acceptsChat = true;
		acceptsSettings  = true;
		acceptsStandoffAnswer = false;

		turnPending = true;
		acceptsProfile = true;
		rematchAllowed = true;
		acceptsStopTimerRequest = isTimerEnabled();
		acceptsStopTimerAnswer = false;

		timerStopped = false;
		// createRoom and finishRound clear these while no game is under way.
		surrenderAllowed = true;
		// The stop-timer request menu button needs this too, next to isTimerEnabled.
		stopTimerAllowed = true;
	}

	/**
	 * Opens the achievements screen of the games client. Failures, such as not being signed in,
	 * are ignored.
	 */
	public void Achievments_Click(View view)
	{
		try
		{
			AppState.sound.playMenuClick();
			startActivityForResult(getGamesClient().getAchievementsIntent(), 0); 
		}
		catch (Exception e){}
	}
	/**
	 * Arrival times of the last five messages, oldest first, kept by isMessageFlood.
	 */
	LinkedList messageTimes = new LinkedList();
	/**
	 * Once true, showCheatingDialog returns at once. Nothing in this class sets it back.
	 */
	boolean cheatDialogShown = false;
	boolean newGameStarted = false;
	ProgressDialog cloudLoadingDialog = null;

	// Five messages arriving within one second are treated as cheating
	boolean isMessageFlood() 
	{
		// The list never holds more than five entries, because the oldest is dropped before a new
		// one is added. Example: arrivals at 0, 200, 400, 600 and 900 ms give a delta of 900,
		// which is under 1000, so the fifth message is refused. Arrivals at 0, 300, 600, 900 and
		// 1200 ms pass.
		if (messageTimes.size() == 5)
		{
			messageTimes.removeFirst();
		}
		messageTimes.add(new Date());

		if (messageTimes.size() == 5)
		{
			Date start = (Date)messageTimes.get(0);
			Date finish = (Date)messageTimes.get(4);

			long delta = finish.getTime() - start.getTime();
			if (delta < 1000)
			{
				onSpamDetected();
				return true;
			}
		}

		return false;
	}
	public void Info_Click(View view)
	{
		AppState.sound.playMenuClick();
		showMessage(getString(R.string.online_info), getString(R.string.online_info_title), R.drawable.dlg_info);
	}

	/**
	 * Clears the end-of-round flags and enters the game screen. setScreen then calls
	 * startGameScreen, which builds a fresh board through initGame.
	 */
	void beginNewGame() 
	{
		Log.d("!DEBUGMSG!", "New game started.");
		opponentLeft = false;
		opponentWantsNewGame = false;
		newGameRequested = false;
		gameScreenActive = true;
		newGameStarted = true;

		setScreen(R.id.screen_game);
	}

	void onSpamDetected() 
	{
		showCheatingDialog(false);	
	}

	/**
	 * Opens the leaderboard that submitScores writes to. Failures are ignored.
	 */
	public void Leaderboard_Click(View view)
	{
		try
		{
			AppState.sound.playMenuClick();
			startActivityForResult(getGamesClient().getLeaderboardIntent(getString(R.string.leaderboard_score_id)), 0);
		}
		catch (Exception e){}
	}

	/**
	 * Asks for state key 0, the same key submitScores writes. The answer arrives in onStateLoaded
	 * or, when copies differ, in onStateConflict.
	 */
	void loadCloudStats() 
	{
		if (getAppStateClient().isConnected())
		{
			getAppStateClient().loadState(this, 0);	
		}
	}

	/**
	 * Writes the stats to cloud key 0 and the total to the leaderboard. Each call has its own try,
	 * so a failed cloud write does not stop the score submission.
	 */
	void submitScores()
	{
		try
		{
			getAppStateClient().updateState(0, Stats.toBytes(AppState.stats));
		}
		catch (Exception ex)
		{
		}

		try
		{
			getGamesClient().submitScore(getString(R.string.leaderboard_score_id), AppState.stats.total);
		}
		catch (Exception ex) 
		{
		}
	}

	/**
	 * Builds its own dialog in a local variable, not the waitDialog field. setContentView follows
	 * show because an AlertDialog installs its own content when first shown and would replace a
	 * layout set earlier.
	 */
	public void showOpponentExitDialog() 
	{
		AlertDialog waitDialog = new AlertDialog.Builder(this).create();

		if (!isFinishing())
		{
			waitDialog.show();
		}

		waitDialog.setContentView(R.layout.dialog_message);
		waitDialog.setCancelable(false);

		ImageView dialogIcon = (ImageView)waitDialog.findViewById(R.id.dialog_image);   
		dialogIcon.setImageResource(R.drawable.dlg_exit);
		((TextView)waitDialog.findViewById(R.id.dialog_title)).setText(getString(R.string.multyplayer_game));
		((TextView)waitDialog.findViewById(R.id.dialog_text)).setText(getString(R.string.bluetooth_opponentexit));

		Button cancelButton = (Button)waitDialog.findViewById(R.id.dialog_btn);
		cancelButton.setOnClickListener(new ConfirmDialogClickListener(this, waitDialog));
	}
	/**
	 * The turn timer maps to code 2 and the standoff timer to code 1. finishRound decides from
	 * lastLevel which code is the player's win, and tech picks the technical-result texts.
	 */
	void finishByTimeout(boolean turnTimer)
	{
		finishRound(turnTimer ? 2 : 1, false, true);
	}

	/**
	 * Bluetooth books the standoff in sdStats row 8, column 1, and saves it. Online rounds go
	 * through finishRound with code 4, the standoff code there.
	 */
	void handleStandoffRequest() 
	{
		if (GameStatus.isBluetooth())
		{
			AppState.sdStats.stats[8][1]++;
			recordStandoff();
			showResultDialog(getString(R.string.game_result), 
					getString(R.string.standoff),
					GameOutcome.StandOff,
					false);
			SdStats.save(getApplicationContext(), AppState.sdStats);
		}
		else
		{
			if (GameStatus.isOnline())
			{
				finishRound(4, false, false);
			}
		}
	}

	/**
	 * Stops both countdowns and sets timerStopped, so setTurnTimer and setStandoffTimer refuse to
	 * restart them for the rest of the round. The views refresh before the notice shows, so they
	 * show -1 at once.
	 */
	void pauseTurnTimer()
	{
		timerStopped = true;

		setTurnTimer(false);
		setStandoffTimer(false);
		refreshViews();

		AppState.sound.playStopTimer();

		showMessage(getString(R.string.timer_stoped), getString(R.string.multiplayer_game), R.drawable.timer);  	
	}
	/**
	 * Lists the rule names from online_gamerules. The same array labels the rules button in
	 * updateRuleButton at index lossCount.
	 */
	public void SelectOnlineGameRules_Click(View view)
	{
		AppState.sound.playMenuClick();

		ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.online_gamerules));

		new AlertDialog.Builder(this)

		.setTitle(getString(R.string.online_selectgamerules))
		.setAdapter(adapter, new GameLossCountListener(this)).create().show(); 
	}

	/**
	 * Lists the room names from online_rooms, which updateRoomButton reads at index winCount.
	 */
	public void SelectOnlineRooms_Click(View view)
	{
		AppState.sound.playMenuClick();

		ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.online_rooms));

		new AlertDialog.Builder(this)

		.setTitle(getString(R.string.online_selectroom))
		.setAdapter(adapter, new GameWinCountListener(this)).create().show(); 
	}

	/**
	 * Opens OnlineStats_Page. Any failure is ignored.
	 */
	public void Stats_Click(View view)
	{
		try
		{
			Intent statScreen = new Intent();
			statScreen.setClass(this, OnlineStats_Page.class);
			startActivity(statScreen);
			AppState.sound.playMenuClick();
		}
		catch(Exception e){}
	}

	/**
	 * statusView's avatar rect sets the output size, so statusView must exist. A white rounded rect
	 * is drawn first on a transparent canvas. With SRC_IN the source bitmap then keeps only the
	 * pixels inside it, so the corners stay transparent. radius and border are in dp: border 2 at
	 * density 2.0 is 4 px.
	 */
	public Bitmap makeRoundedBitmap(Bitmap bmp, int color, int radius, int border, Context context) 
	{
		// Output size comes from statusView, so this only works once setupLayout has created it.
		Bitmap bitmap = Bitmap.createBitmap((int)statusView.getAvatarRect().width(), (int)statusView.getAvatarRect().height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		final int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, border, context.getResources().getDisplayMetrics());
		final int radiusWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, context.getResources().getDisplayMetrics());

		final Paint paint = new Paint();
		final RectF rect = new RectF(0, 0, statusView.getAvatarRect().width(), statusView.getAvatarRect().height());

		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);

		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(rect, radiusWidth, radiusWidth, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// The whole source bitmap is scaled into the avatar rect whatever its own size, and SRC_IN
		// keeps only the part inside the rounded shape.
		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(0, 0, (int)statusView.getAvatarRect().width(),(int)statusView.getAvatarRect().height()), paint);

		// The border is stroked last in the given colour over the same rounded rect, so it lies on
		// top of the clipped image.
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);

		canvas.drawRoundRect(rect, radiusWidth, radiusWidth, paint);

		return bitmap;
	}    

	/**
	 * Kept in the waitDialog field so restartGame can dismiss it when the rematch begins. Its only
	 * button goes to MainMenuListener.
	 */
	final void showWaitDialog()
	{
		AlertDialog waitDialog = new AlertDialog.Builder(this).create();
		this.waitDialog = waitDialog;

		if (!isFinishing())
		{
			waitDialog.show(); 
		}

		waitDialog.setContentView(R.layout.dialog_message);
		waitDialog.setCancelable(false);

		((ImageView)waitDialog.findViewById(R.id.dialog_image)).setImageResource(R.drawable.dlg_wait);    
		((TextView)waitDialog.findViewById(R.id.dialog_title)).setText(getString(R.string.multyplayer_game));

		String text = getString(R.string.bluetooth_waitfornewgame);
		((TextView)waitDialog.findViewById(R.id.dialog_text)).setText(text);

		Button cancelButton = (Button)waitDialog.findViewById(R.id.dialog_btn);
		cancelButton.setOnClickListener(new MainMenuListener(this, waitDialog));
	}    

	/**
	 * Accepts an incoming move only if it is a single step (next is null), is not marked promoted,
	 * and matches a generated move on the current position. A move still being animated is first
	 * applied to a new Board so the check sees the position after it. The match must also have the
	 * same offset, otherwise null is returned.
	 */
	Move resolveOpponentMove(Move move)
	{
		if (move == null || move.next != null || move.promoted)
		{
			return null;
		}

		Board tempBoard = new Board(board.board);

		if (board.isMoveAnimating())
		{
			tempBoard.applyMoveChain(board.current);
		}

		Move assistMove = AppState.moveGenerator.findEquivalentMove(tempBoard, move, Boolean.valueOf(true), chainPending);

		if (assistMove == null)
		{
			return null;
		}

		return assistMove.offset == move.offset ? assistMove : null;
	}

	/**
	 * Accept goes to RestartWithSoundListener and discard to RestartSilentListener. An exception
	 * while building the dialog is swallowed, so the request can go unanswered.
	 */
	final void showStandoffRequestDialog()
	{
		try
		{
			AlertDialog waitDialog = new AlertDialog.Builder(this).create();
			waitDialog.show();
			waitDialog.setContentView(R.layout.dialog_2_button);
			waitDialog.setCancelable(false);

			ImageView dialogIcon = (ImageView)waitDialog.findViewById(R.id.dialog_image);   
			dialogIcon.setImageResource(R.drawable.dlg_request_standoff);

			((TextView)waitDialog.findViewById(R.id.dialog_title)).setText(getString(R.string.multiplayer_game));
			((TextView)waitDialog.findViewById(R.id.dialog_text)).setText(getString(R.string.opponent_request_standoff));

			Button cancelButton = (Button)waitDialog.findViewById(R.id.dialog_btn_1);
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setText(getString(R.string.accept));
			cancelButton.setOnClickListener(new RestartWithSoundListener(this, waitDialog));

			Button cancelBtn = (Button)waitDialog.findViewById(R.id.dialog_btn_2);
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(getString(R.string.discard));
			cancelBtn.setOnClickListener(new RestartSilentListener(this, waitDialog));    
		}
		catch(Exception ex){}
	} 

	/**
	 * Accept goes to NextRoundListener and discard to NextRoundSilentListener. An exception while
	 * building is swallowed, as in showStandoffRequestDialog.
	 */
	final void showStopTimerRequestDialog()
	{
		try
		{
			AlertDialog waitDialog = new AlertDialog.Builder(this).create();
			waitDialog.show();
			waitDialog.setContentView(R.layout.dialog_2_button);
			waitDialog.setCancelable(false);

			ImageView dialogIcon = (ImageView)waitDialog.findViewById(R.id.dialog_image);   
			dialogIcon.setImageResource(R.drawable.timer);

			((TextView)waitDialog.findViewById(R.id.dialog_title)).setText(getString(R.string.multiplayer_game));
			((TextView)waitDialog.findViewById(R.id.dialog_text)).setText(getString(R.string.opponent_request_stoptimer));

			Button acceptButton = (Button)waitDialog.findViewById(R.id.dialog_btn_1);
			acceptButton.setVisibility(View.VISIBLE);
			acceptButton.setText(getString(R.string.accept));
			acceptButton.setOnClickListener(new NextRoundListener(this, waitDialog));

			Button discardButton = (Button)waitDialog.findViewById(R.id.dialog_btn_2);
			discardButton.setVisibility(View.VISIBLE);
			discardButton.setText(getString(R.string.discard));
			discardButton.setOnClickListener(new NextRoundSilentListener(this, waitDialog));    
		}
		catch(Exception ex){}
	} 

	/**
	 * The typed text is handed, together with the dialog, to SendTextClickListener. The keyboard
	 * is forced visible, and the dialog sits at the top of the window so the keyboard does not
	 * cover it.
	 */
	final void showSendMessageDialog()
	{
		try
		{
			Dialog dialog = new Dialog(this);
			LayoutInflater factory = LayoutInflater.from(this.getBaseContext());

			final View textEntryView = factory.inflate(R.layout.dialog_sendmessage, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.addContentView(textEntryView, lp);
			dialog.show();
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			dialog.setCancelable(true);
			((Dialog)dialog).getWindow().setGravity(Gravity.TOP);	
			((Dialog)dialog).getWindow().setBackgroundDrawableResource(R.drawable.transp_bg);

			((TextView)dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.bluetooth_messageforopponent));
			((ImageView)dialog.findViewById(R.id.dialog_image)).setImageResource(R.drawable.dlg_writemsg);
			EditText et = ((EditText)dialog.findViewById(R.id.dialog_edit));
			et.setText("");

			Button dialogButtonOk = ((Button)dialog.findViewById(R.id.dialog_btn_send));
			dialogButtonOk.setText(getString(R.string.bluetooth_sendmessage));
			dialogButtonOk.setOnClickListener(new SendTextClickListener(this, et, dialog));

			Button dialogButtonCancel = ((Button)dialog.findViewById(R.id.dialog_btn_cancel));
			dialogButtonCancel.setText(getString(R.string.bluetooth_cancel));
			dialogButtonCancel.setOnClickListener(new CloseDialogClickListener(this, dialog));
		}
		catch(Exception ex){}
	}    

	private void onPlayersSelected(int response, Intent data)
	{
		// -1 is Activity.RESULT_OK. Any other response, such as the picker being cancelled,
		// returns to the main or sign-in screen.
		if (response != -1)
		{
			Log.w("!DEBUG!", "*** select players UI cancelled, " + response);
			leaveToMainScreen();
			return;
		}

		Log.d("!DEBUG!", "Select players UI succeeded.");

		ArrayList<String> invitees = data.getStringArrayListExtra("players");
		Log.d("!DEBUG!", "Invitee count: " + invitees.size());

		Bundle autoMatchCriteria = null;
		int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
		int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);

		// Auto-match criteria are added only when the picker asked for at least one auto-matched
		// player.
		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0)
		{
			autoMatchCriteria = com.google.android.gms.games.multiplayer.realtime.RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers, maxAutoMatchPlayers, 0L);
			Log.d("!DEBUG!", "Automatch criteria: " + autoMatchCriteria);
		}

		Log.d("!DEBUG!", "Creating room...");
		com.google.android.gms.games.multiplayer.realtime.RoomConfig.Builder roomConfigBuilder = com.google.android.gms.games.multiplayer.realtime.RoomConfig.builder(this);
		roomConfigBuilder.addPlayersToInvite(invitees);
		roomConfigBuilder.setRoomStatusUpdateListener(this);
		roomConfigBuilder.setMessageReceivedListener(this);

		if (autoMatchCriteria != null)
		{
			roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}

		setScreen(R.id.screen_wait);
		keepScreenOn();
		prepareRoomUi();
		getGamesClient().createRoom(roomConfigBuilder.build());
		Log.d("!DEBUG!", "Room created, waiting for it to be ready...");
	}

	private void onInvitationResult(int response, Intent data)
	{
		// Same as onPlayersSelected, for the invitation inbox. The chosen invitation is joined
		// through acceptInvitation.
		if (response != -1)
		{
			Log.w("!DEBUG!", "*** invitation inbox UI cancelled, " + response);
			leaveToMainScreen();
			return;
		}

		Log.d("!DEBUG!", "Invitation inbox UI succeeded.");
		Invitation invitation = data.getExtras().getParcelable("invitation");
		acceptInvitation(invitation.getInvitationId());
	}

	/**
	 * Hands the result code to a GameResultTask. onBoardTouch passes 4 when checkVictory has
	 * reached the draw limit, and any other code unchanged.
	 */
	void runTurnAction(int result)
	{
		new GameResultTask(this).execute(result);
	}
	/**
	 * Both timers must have been created by startGame before this is called.
	 */
	final void setUpdatesActive(boolean active)
	{
		if (active)
		{
			blinkTimer.start();
			updateTimer.start();
		}
		else
		{
			blinkTimer.stop();
			updateTimer.stop();
		}
	}

	@Override
	protected void showAlert(String title, String message)
	{
		// showMessage takes the message first, so the base class's title and message swap places
		// here. The warning icon is used.
		showMessage(message, title, R.drawable.dlg_warn);
	}

	public void showMessage(String message, String title, int icon)
	{
		MessageDialog.show(this, message, title, icon);
	}

	/**
	 * topToMove is set before the task starts, so refreshViews shows that side and onBoardTouch
	 * rejects taps while it runs outside two-player mode.
	 */
	private void startPlayerMove(Board currentBoard)
	{
		board.topToMove = true;
		refreshViews();

		new HumanMoveTask(this).execute(new Board[] { currentBoard }); 
	}

	/**
	 * topToMove is cleared before the task starts, so refreshViews shows the other side while
	 * ComputerMoveTask works on the given board.
	 */
	private void startOpponentMove(Board currentBoard)
	{
		board.topToMove = false;
		refreshViews();

		new ComputerMoveTask(this).execute(new Board[] { currentBoard }); 
	}

	public void showOpponentProfile()
	{
		// The profile opens only after both the map and the avatar have arrived.
		if (AppState.renderer.opponentProfile == null)
		{
			return;
		}

		if (AppState.renderer.opponentAvatar == null)
		{
			return;
		}

		Map map = AppState.renderer.opponentProfile.entries;

		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setContentView(R.layout.dialog_profile);
		dialog.setCancelable(true);
		ImageView dialogIcon = (ImageView)dialog.findViewById(R.id.dialog_image);   

		dialogIcon.setImageDrawable(new BitmapDrawable(AppState.renderer.opponentAvatar));

		((TextView)dialog.findViewById(R.id.dialog_title)).setText(getString(R.string.player_profile_title));

		String name = (String) map.get("name");
		String score = (String) map.get("score");
		String win_number = (String) map.get("win_number");
		String standoff_number = (String) map.get("standoff_number");
		String lose_number = (String) map.get("lose_number");

		TextView dialogMessage = (TextView)dialog.findViewById(R.id.dialog_text); 
		String profileText = getString(R.string.player_profile_template);
		// The five values fill the template in the order name, score, wins, standoffs and losses.
		// A missing key is formatted as the text null.
		String text = MessageFormat.format(profileText, name, score, win_number, standoff_number, lose_number);

		dialogMessage.setTypeface(Typeface.MONOSPACE);
		dialogMessage.setText(text);

		Button button = (Button)dialog.findViewById(R.id.dialog_btn);
		button.setOnClickListener(new DismissDialogClickListener(this, dialog));
	}  

	/**
	 * screen_game pauses the menu music and starts a new game through startGameScreen, and
	 * currentScreen is left unchanged. Any other id shows that screen, plays the menu music and
	 * decides whether the invitation popup shows. All exceptions are ignored.
	 */
	void setScreen(int screen)
	{
		try
		{
			if (screen == R.id.screen_game)
			{
				AppState.sound.pauseMenuMelody();
				startGameScreen();
			}
			else
			{
				AppState.sound.playMenuMelody();
				for (int id : screenIds)  
				{ 
					findViewById(id).setVisibility(screen == id ? View.VISIBLE: View.GONE);
				}

				currentScreen = screen;
				boolean showInvPopup;

				// The popup needs a pending invitation. While a game session is active, it appears
				// only on the main screen.
				if (pendingInvitationId == null)
				{
					showInvPopup = false;
				}
				else
				{
					if (gameScreenActive)
					{
						showInvPopup = currentScreen == R.id.screen_main;
					}
					else
					{
						showInvPopup = currentScreen == R.id.screen_main || currentScreen == R.id.screen_game;
					}
				}

				findViewById(R.id.invitation_popup).setVisibility(showInvPopup ? View.VISIBLE: View.GONE);
			}
		}
		catch (Exception e){}
	}

	public void onBoardTouch(int x, int y)
	{
		if (GameStatus.isComputerVsComputer())
		{
			return;
		}

		// Each accepted tap restarts the tick count, including taps that the checks below then
		// ignore.
		clearTickCount();
		Point point = board.pointToCell(x, y);

		// Taps outside the board are ignored, including negative cells from screenToCell. So are
		// taps while board.isMoveAnimating() holds.
		if (point.x < 0 || point.y < 0 || point.x >= board.board.width || point.y >= board.board.height || board.isMoveAnimating())
		{
			return;
		}

		// Equivalent to: go on only if GameStatus.isTwoPlayers() is true or board.topToMove is false.
		if (!(!board.topToMove && !GameStatus.isTwoPlayers() || GameStatus.isTwoPlayers()))
		{
			return;
		}

		// A tap on one of the moving side's own pieces selects it and redraws its highlights.
		// Selection is refused during a chain, so a capturing piece cannot be swapped.
		if (!board.isMoveAnimating() && board.board.isPieceOf(point, !AppState.renderer.playsBottom) && !board.isChaining())
		{
			board.setCursor(point);
			board.refreshHighlights(AppState.renderer.playsBottom ? false : true, point);
			AppState.sound.playMove();
		}
		else if (board.isCursorVisible() && board.board.isEmpty(point))
		{
			int piece = board.board.cells[board.getCursorPosition().x][board.getCursorPosition().y];
			// A man becomes a king on the far row: value 3 at row 0, value 2 at the last row. On
			// an 8-high board, a 2 moving to y 7 sets promote.
			boolean promote = piece == 3 && point.y == 0 || piece == 2 && point.y == board.board.height - 1;
			Move move = new Move(board.getCursorPosition().x, board.getCursorPosition().y, point.x, point.y,
					Limits.STEP_SCORE, piece, promote);
			// The hand-built move is matched against the generated moves for the side given by
			// !playsBottom, keeping to an open chain. A null result means the tap is not a legal
			// move.
			Move legalMove = AppState.moveGenerator.findEquivalentMove(board.board, move,
					Boolean.valueOf(!AppState.renderer.playsBottom), board.isChaining());

			if (legalMove != null)
			{
				board.clearHighlights();

				// If the piece can capture again from its landing cell, the cursor follows it and
				// the chain stays open. Otherwise the chain ends.
				if (AppState.moveGenerator.canCaptureFurther(board.board, legalMove))
				{
					board.setCursor(new Point(legalMove.toX, legalMove.toY));
					board.startChain();
				}
				else
				{
					board.endChain();
				}

				// The result is worked out on the position before the move. The move is then
				// applied to a new Board for the next task and queued on the view.
				int result = AppState.moveGenerator.evaluateMove(board.board, legalMove,
						Boolean.valueOf(!AppState.renderer.playsBottom));
				Board nextBoard = new Board(board.board);
				nextBoard.applyMove(legalMove);
				board.queuePiece(legalMove);

				if (AppState.remoteGame)
				{
					// The copy that is sent is turned to the opponent's view of the board.
					Move sentMove = new Move(legalMove);
					sentMove.mirror(nextBoard.width, nextBoard.height);
					// The opponent gets the move before this side decides what comes next, so it
					// can follow the same result.
					AppState.connection.send(new RequestMessage(sentMove));
				}

				pendingMove = null;

				// Result 3 hands the turn over. In classic mode checkVictory runs first, and a
				// reached draw limit ends the game with code 4.
				if (result == 3)
				{
					if (GameStatus.isClassic() && checkVictory())
					{
						runTurnAction(4);
					}
					else
					{
						// The mover's countdown stops and the other side's starts, when timers are
						// on for the room.
						setTurnTimer(false);
						setStandoffTimer(true);

						if (AppState.remoteGame)
						{
							markTurnStarted();
						}
						else if (!GameStatus.isTwoPlayers())
						{
							// Against the computer, the next move belongs to the topToMove side,
							// which runs on nextBoard.
							startPlayerMove(nextBoard);
						}
						else
						{
							// In two-player mode playsBottom is toggled after each move; undoMove
							// toggles it back when undoing.
							AppState.renderer.playsBottom = !AppState.renderer.playsBottom;
							launchTask();
						}
					}
				}
				else if (result == 4)
				{
					// The move is kept and GameLoopTask runs. The turn does not pass and no timer
					// changes.
					pendingMove = legalMove;
					launchTask();
				}
				else
				{
					// Any code other than 3 and 4 is passed on unchanged.
					runTurnAction(result);
				}
			}
			else
			{
				// The tapped cell is empty but no legal move leads there.
				AppState.sound.playError();
			}
		}
		else
		{
			// Neither an own piece nor an empty target with a piece selected.
			AppState.sound.playError();
		}
	}

	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] localData)
	{
		// Handles the load that loadCloudStats started. On status 0 the loaded stats replace the
		// local ones through copyFrom, and cloudLoaded stops later sign-ins from loading again.
		// Status 2 reconnects the client, 2002 resets the stats, 3 and 4 do nothing, and any other
		// code shows a warning. onStateChanged runs in every case.
		cloudLoadingDialog.dismiss();

		switch (statusCode)
		{
		case 0:
			Stats loaded = Stats.fromBytes(localData);
			AppState.stats.copyFrom(loaded);
			cloudLoaded = true;
			break;
		case 2:
			reconnectClients(4);
			break;
		case 3:
		case 4:
			break;
		case 2002:
			AppState.stats.reset();
			cloudLoaded = true;
			break;
		default:
			showMessage(getString(R.string.cloud_load_error_warning), getString(R.string.cloud_title), 0);
			break;
		}

		onStateChanged();
	}

	@Override
	public void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData)
	{
		Stats local = Stats.fromBytes(localData);
		Stats server = Stats.fromBytes(serverData);
		// The copy with the higher getTotal wins, and a tie goes to the server copy.
		Stats resolved = local.getTotal() <= server.getTotal() ? server : local;
		getAppStateClient().resolveState(this, 0, resolvedVersion, Stats.toBytes(resolved));
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) 
	{
		Log.d("!DEBUG!", "onRoomConnected(" + statusCode + ", " + room + ")");
		// A non-zero status only runs checkNetwork, which goes back to the main screen when no
		// network is available.
		if (statusCode != 0) 
		{
			Log.e("!DEBUG!", "*** Error: onRoomConnected, status " +
					statusCode);
			checkNetwork();
			return;
		}

		updateParticipants(room);
	}

	@Override
	public void onJoinedRoom(int statusCode, Room room) 
	{
		Log.d("!DEBUG!", "onJoinedRoom(" + statusCode + ", " + room + ")");
		if (statusCode != 0) 
		{
			Log.e("!DEBUG!", "*** Error: onRoomConnected, status " +
					statusCode);
			checkNetwork();
			return;
		}

		showWaitingRoom(room);
	}

	@Override
	public void onRoomCreated(int statusCode, Room room) 
	{
		Log.d("!DEBUG!", "onRoomCreated(" + statusCode + ", " + room + ")");
		if (statusCode != 0) 
		{
			Log.e("!DEBUG!", "*** Error: onRoomCreated, status " + statusCode);
			checkNetwork();
			return;
		}

		// Only quick games record the room's creation time, which broadcastStart sends in its
		// handshake.
		if (quickGame)
		{
			roomCreatedAt = new Date(room.getCreationTimestamp());
		}

		showWaitingRoom(room); 
	}
	@Override
	public void onPeerLeft(Room room, List playerIds) 
	{
		updateParticipants(room);
	}	
	@Override
	public void onLeftRoom(int statusCode, String externalRoomId) 
	{
		// Runs once the room has been left, whichever call asked for it, and returns to the main
		// or sign-in screen.
		Log.d("!DEBUG!", "onLeftRoom, code " + statusCode);
		leaveToMainScreen();
	}

	@Override
	public void onDisconnectedFromRoom(Room room) 
	{
		Log.d("!DEBUG!", "onDisconnectedFromRoom");
		// Leaves and clears the room like leaveRoom, but the screen changes only when
		// checkNetwork finds no network.
		if (roomId != null) 
		{
			try
			{
				Log.d("!DEBUG!", "getGamesClient().leaveRoom(this, mRoomId)");
				getGamesClient().leaveRoom(this, roomId);
			}
			catch (Exception ex)
			{
				Log.d("!DEBUG!", "Exception:" + ex.getMessage());
			}
		}
		roomId = null;
		checkNetwork();
	}

	@Override
	public void onPeersDisconnected(Room room, List playerIds) 
	{
		updateParticipants(room);
	}

	@Override
	public void onPeerDeclined(Room room, List playerIds) 
	{
		updateParticipants(room);
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List playerIds) 
	{
		updateParticipants(room);
	}

	@Override
	public void onPeersConnected(Room room, List playerIds) 
	{
		updateParticipants(room);
	}

	@Override
	public void onConnectedToRoom(Room room) 
	{
		Log.d("!DEBUG!", "onConnectedToRoom.");

		// Stores the room id, the participant list and this player's id, which send needs
		// to pick recipients.
		roomId = room.getRoomId();
		// Until this runs, roomId is null and send delivers nothing.
		participants = room.getParticipants();
		myParticipantId = room.getParticipantId(getGamesClient().getCurrentPlayerId());

		Log.d("!DEBUG!", "Room ID: " + roomId);
		Log.d("!DEBUG!", "My ID " + myParticipantId);
		Log.d("!DEBUG!", "<< CONNECTED TO ROOM>>");
	}

	@Override
	public void onRoomAutoMatching(Room room) 
	{
		updateParticipants(room);
	}

	@Override
	public void onPeerJoined(Room room, List playerIds) 
	{
		updateParticipants(room);
	}

	@Override
	public void onP2PConnected(String participantId) 
	{
	}

	@Override
	public void onP2PDisconnected(String participantId) 
	{
	}

	@Override
	public void onInvitationReceived(Invitation invitation) 
	{
		AppState.sound.playNewMessage();
		// Stored so the popup button in onClick can accept this invitation.
		pendingInvitationId = invitation.getInvitationId();

		((TextView) findViewById(R.id.incoming_invitation_text)).setText(
				invitation.getInviter().getDisplayName() + " " + getString(R.string.is_inviting_you));

		// Redrawing the current screen makes setScreen decide the popup again, now that an
		// invitation is pending.
		setScreen(currentScreen);
	}

	@Override 
	public void onRoomConnecting(Room room) 
	{
		updateParticipants(room);
	}

	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm) 
	{
		// The flood check and the error hook run only while settings.firstRun is set. Otherwise
		// every message is parsed, and bad ones are only logged. A null result from deserialize is
		// dropped.
		if (AppState.settings.firstRun)
		{
			if (isMessageFlood())
			{
				return;
			}
		}

		byte[] buf = rtm.getMessageData();

		try
		{
			Message2 message = Message2.deserialize(buf);

			if (message != null)
			{
				onMessage(message);
			}
		}
		catch (Exception ex)
		{
			Log.d("!DEBUG!", "Message parse error: " + ex.getMessage());

			if (AppState.settings.firstRun)
			{
				onMessageError();
			}
		}
	}

	@Override
	public void onMessage(Message2 message)
	{
		// Handling is posted to the UI thread through MessageDispatchTask instead of running in
		// the caller's thread.
		runOnUiThread(new MessageDispatchTask(this, message, this));
	}

	/**
	 * Empty. In online mode this activity is the connection itself and gets its messages through
	 * onRealTimeMessageReceived.
	 */
	@Override
	public void addListener(MessageListener listener)
	{        
	}

	@Override
	public void send(Message2 message)
	{
		Log.d("!DEBUGMSG!", "Message sended: " + message.type);

		// Sends the serialized message reliably to every other participant with JOINED status.
		// Nothing goes out while roomId is null.
		for (Participant participant : (ArrayList<Participant>) participants)
		{
			if (!participant.getParticipantId().equals(myParticipantId) && participant.getStatus() == Participant.JOINED && roomId != null)
			{
				getGamesClient().sendReliableRealTimeMessage(null, Message2.serialize(message), roomId, participant.getParticipantId());
			}
		}
	}

	/**
	 * Empty hooks. finishRound and onStateLoaded call onStateChanged, and a parse error calls
	 * onMessageError.
	 */
	void onStateChanged() {}
	void onMessageError() {}
	/**
	 * Creator and joiner both wait in the standard waiting-room screen for 2 players. Its result
	 * returns to onActivityResult as request 10002.
	 */
	void showWaitingRoom(Room room) 
	{
		roomId = room.getRoomId();
		cancelRequested = false;
		final int MIN_PLAYERS = 2;

		Intent i = getGamesClient().getRealTimeWaitingRoomIntent(room, MIN_PLAYERS);
		startActivityForResult(i, 10002);
	}

	@Override
	public boolean isConnected()
	{
		return initiator;
	}

	/**
	 * Listener callback. When the ad passed in is the interstitial from onCreate,
	 * interstitialAd.a() is called on it. Exceptions are ignored.
	 */
	@Override
	public void a(Ad ad) 
	{
		Log.d("OK", "Received ad");
		try
		{
			if (ad == interstitialAd)
			{
				interstitialAd.a();
			}
		}
		catch (Exception ex) {}
	}

	@Override
	public void a(Ad ad, AdRequest.ErrorCode error) 
	{        
	}

	@Override
	public void b(Ad ad) 
	{
	}

	@Override
	public void c(Ad ad) 
	{
	}

	@Override
	public void d(Ad ad) 
	{
	}

	/**
	 * Auto-match asks for exactly one opponent, and setVariant limits matching to rooms with the
	 * same rules value. Surrender and stop-timer stay off until resetOnlineFlags runs for the
	 * round.
	 */
	void createRoom(int rules)
	{
		surrenderAllowed = false;
		stopTimerAllowed = false;
		gameRules = rules;

		Bundle autoMatchCriteria = com.google.android.gms.games.multiplayer.realtime.RoomConfig.createAutoMatchCriteria(1, 1, 0L);
		com.google.android.gms.games.multiplayer.realtime.RoomConfig.Builder roomConfigBuilder = com.google.android.gms.games.multiplayer.realtime.RoomConfig.builder(this);
		roomConfigBuilder.setRoomStatusUpdateListener(this);
		roomConfigBuilder.setMessageReceivedListener(this);
		roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		roomConfigBuilder.setVariant(rules);

		setScreen(R.id.screen_wait);
		keepScreenOn();
		prepareRoomUi();
		getGamesClient().createRoom(roomConfigBuilder.build());
		Log.d("!DEBUG!", "createRoom()");
	}

	/**
	 * Joins the room of the given invitation on the wait screen. onJoinedRoom then opens the
	 * waiting room.
	 */
	void acceptInvitation(String invId) 
	{
		Log.d("!DEBUG!", "Accepting invitation: " + invId);
		com.google.android.gms.games.multiplayer.realtime.RoomConfig.Builder roomConfigBuilder = com.google.android.gms.games.multiplayer.realtime.RoomConfig.builder(this);
		roomConfigBuilder.setInvitationIdToAccept(invId).setRoomStatusUpdateListener(this).setMessageReceivedListener(this);
		setScreen(R.id.screen_wait);
		keepScreenOn();
		prepareRoomUi();
		getGamesClient().joinRoom(roomConfigBuilder.build());
	}

	public void onStatusTouch(int x, int y)
	{
		// settings.vibrate is the flag that the in-game menu labels chat on or off. With it set,
		// the icon opens the chat dialog in remote games. Otherwise a remote game's avatar opens
		// the profile, and offline the same icon is the undo button.
		if (AppState.remoteGame && AppState.settings.vibrate && statusView.hitsIcon(x, y))
		{
			AppState.sound.playMenuClick();
			showSendMessageDialog();
		}
		else if (AppState.remoteGame && AppState.renderer.opponentAvatar != null && statusView.hitsAvatar(x, y))
		{
			AppState.sound.playMenuClick();
			showOpponentProfile();
		}
		else if (canUndo() && !board.isMoveAnimating() && statusView.hitsIcon(x, y) && !GameStatus.isComputerVsComputer() && !statusView.pressed)
		{
			// pressed blocks further undo taps while it stays true.
			statusView.pressed = undoMove();

			// On success the status view shows the pressed state and the position is refreshed by
			// loadPendingTask.
			if (statusView.pressed)
			{
				statusView.invalidate();
				loadPendingTask();
			}
		}
	}

	/**
	 * Countdowns run only in quick games whose rules have bit 0x10 set or have low four bits equal
	 * to 15. Example: 17 has 0x10 set and turns them on, and 11 has neither, so they stay off.
	 */
	boolean isTimerEnabled()
	{
		return quickGame && ((gameRules & 0x10) == 16 || (gameRules & 0xf) == 15);
	}

	/**
	 * Called when the waiting room returns RESULT_OK. Until prepareGame marks the settings as
	 * received, a quick game sends a RecordMessage with the room's creation time, and the inviting
	 * side (isConnected) one with none.
	 */
	void broadcastStart()
	{
		Log.d("!DEBUGMSG!", "broadcastStart");
		Log.d("!DEBUGMSG!", "isOnlineGamePrepared: " + gamePrepared);

		if (!gamePrepared)
		{
			handshakeSent = true;
			Log.d("!DEBUGMSG!", "send HandShake to prepare game");

			if (quickGame)
			{
				AppState.connection.send(new RecordMessage(AppState.versionName, AppState.settings.lastLevel, roomCreatedAt));
			}

			if (AppState.connection.isConnected())
			{
				AppState.connection.send(new RecordMessage(AppState.versionName, AppState.settings.lastLevel, null));
			}
		}
		else
		{
			Log.d("!DEBUGMSG!", "Do nothing. Wait for game messages...");
		}
	}

	/**
	 * False for a null message or for one with no target.
	 */
	boolean isItemValid(ItemMessage im)
	{
		return (im == null || im.target == null) ? false : true; 
	}

	/**
	 * Image data over 500000 bytes is dropped, but the profile can still pass. A missing entries
	 * map fails. A name longer than 100 characters fails, and so does one equal, ignoring case, to
	 * one fixed name. A profile with no name passes.
	 */
	boolean isValidProfile(MapMessage mapMessage)
	{
		if (mapMessage == null)
		{
			return false;
		}

		if (mapMessage.data != null)
		{
			if (mapMessage.data.length > 500000)
			{
				mapMessage.data = null;
			}
		}

		if (mapMessage.entries==null)
		{
			return false;
		}

		if (mapMessage.entries.containsKey("name")) 
		{
			if (((String) mapMessage.entries.get("name")).length() > 100)
			{
				return false;
			}

			if (((String) mapMessage.entries.get("name")).equalsIgnoreCase("jane doe"))
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Accepts every count message.
	 */
	boolean acceptCount(CountMessage count)
	{
		return true;
	}

	/**
	 * The flag is set even when the call throws, so checkAchievements does not try that index
	 * again. On failure the games client is asked to connect, and false is returned.
	 */
	boolean unlockAchievement(String achievementId, int index)
	{
		boolean unlocked;

		try
		{
			getGamesClient().unlockAchievement(achievementId);
			unlocked = true;
		}
		catch (Exception ex)
		{
			unlocked = false;
			getGamesClient().connect();
		}

		AppState.stats.flags[index] = true;
		return unlocked;
	}

	/**
	 * Null counts as short. 200 characters passes and 201 does not.
	 */
	boolean isShortText(String text)
	{
		return text == null || text.length() <= 200;
	}

	int getInvadersLimit()
	{
		// Rules depth 3, the 6 by 6 board in applyBoardSize, uses the Small level
		// fields.
		return AppState.renderer.preset.depth == 3?AppState.settings.thinkTime:AppState.settings.width;
	}

	int getHelpLimit()
	{
		// With lastLevel 9, 10 or 102 this returns the same field as getInvadersLimit. Otherwise
		// it reads sampleRate on the depth-3 board and height on any other. Example: lastLevel 100
		// with depth 2 gives settings.height.
		return (AppState.settings.lastLevel != 10 &&
				AppState.settings.lastLevel != 9 && 
				AppState.settings.lastLevel != 102)?
				(AppState.renderer.preset.depth == 3?AppState.settings.sampleRate:AppState.settings.height):    
					(AppState.renderer.preset.depth == 3?AppState.settings.thinkTime:AppState.settings.width);
	}

	/**
	 * prepareStartGame builds the board that setupLayout lays out, and startGame needs the status
	 * view that setupLayout creates. stopTimers first halts the previous game's timers.
	 */
	void initGame()
	{
		stopTimers();
		prepareStartGame();
		setupLayout();
		startGame();    
	}

	void refreshViews()
	{
		// Does nothing before setupLayout has made statusView. A timer shows -1 when timers are
		// off or that timer is not running. Example: a running turn timer at 42 and no standoff
		// timer give 42 and -1.
		if (statusView != null)
		{
			statusView.updateState(board.board, board.topToMove, board.isMoveAnimating().booleanValue() ? false : true);

			if (isTimerEnabled())
			{
				statusView.setTimers(turnTimer == null ? -1: turnSeconds, standoffTimer == null ? -1: standoffSeconds);
			}
			else
			{
				statusView.setTimers(-1, -1);
			}

			statusView.highlighted = canUndo();        
			statusView.invalidate();

			// The side panel exists only in landscape and gets the same state and timer values as
			// the status view.
			if (sidePanel != null)
			{
				sidePanel.updateState(board.board, board.topToMove, board.isMoveAnimating().booleanValue() ? false : true);

				if (isTimerEnabled())
				{
					sidePanel.setTimers(turnTimer == null ? -1: turnSeconds, standoffTimer == null ? -1: standoffSeconds);
				}
				else
				{
					sidePanel.setTimers(-1, -1);
				}

				sidePanel.invalidate();
			}
		}
	}

	/**
	 * Without sign-in, the main screen is not offered, and the sign-in screen shows instead.
	 */
	void leaveToMainScreen()
	{
		if (isSignedIn())
		{
			setScreen(R.id.screen_main);
		}
		else
		{
			setScreen(R.id.screen_sign_in);
		}
	}
	/**
	 * Set while a room is being created or joined, and cleared again by leaveRoom.
	 */
	void keepScreenOn()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
	}
	void allowScreenOff()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	void loadSavedData()
	{
		// Each of sdStats, stats and settings falls back to a new object when loading returns
		// null.
		AppState.sdStats = SdStats.load(getApplicationContext());
		if (AppState.sdStats == null)
		{
			AppState.sdStats = new SdStats();
		}           
		AppState.stats = Stats.load(getApplicationContext());
		if (AppState.stats == null)
		{
			AppState.stats = new Stats();
		}
		AppState.settings = Settings.load(getApplicationContext());
		if (AppState.settings == null) 
		{
			AppState.settings = new Settings();
		}
		try
		{
			// On a first launch AppState.sound may not exist yet. The copy then fails inside the
			// try, and ensureServices copies the same three flags when it creates the sound
			// manager.
			AppState.sound.musicEnabled = AppState.settings.autoSave;
			AppState.sound.soundEnabled = AppState.settings.showCoords;
			AppState.sound.vibrationEnabled = AppState.settings.confirmMoves;
		}
		catch(Exception ex){}
	}

	/**
	 * Leaves to the main screen only when no network is available. With a network, room errors
	 * leave the screen as it is.
	 */
	void checkNetwork()
	{
		if (!BoardRenderer.isNetworkAvailable(this))
		{
			showAlert(getString(R.string.error), getString(R.string.network_unavialable));
			leaveToMainScreen();
		}
	}

	void prepareRoomUi() 
	{
	}

	public void showResultDialog(String title, String text, GameOutcome outcome, boolean achievement)
	{
		// Both countdowns stop and resultShown is set before the dialog opens.
		setTurnTimer(false);
		setStandoffTimer(false);
		refreshViews();
		resultShown = true;

		// A loss or a win picks the particle kind. particlesOn follows settings.tutorialDone, and
		// a standoff leaves both values as they were.
		if (board != null)
		{
			if (outcome == GameOutcome.Lose)
			{
				board.winParticles = false;
				board.particlesOn = AppState.settings.tutorialDone;
			}
			else
			{
				if (outcome == GameOutcome.Win)
				{
					board.winParticles = true;
					board.particlesOn = AppState.settings.tutorialDone;
				}
			}        	
		}

		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setContentView(R.layout.dialog_2_button);
		dialog.setCancelable(false);

		int image = 0;
		image = (outcome == GameOutcome.Win) ? R.drawable.dlg_win: image;
		image = (outcome == GameOutcome.Lose) ? R.drawable.dlg_lose: image;
		image = (outcome == GameOutcome.StandOff) ? R.drawable.dlg_standoff: image;
		// An unlocked achievement replaces the outcome icon.
		image = (achievement) ? R.drawable.dlg_achievment:image;

		((ImageView)dialog.findViewById(R.id.dialog_image)).setImageResource(image);
		((TextView)dialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView)dialog.findViewById(R.id.dialog_text)).setText(text);

		// The rematch button appears only in remote games while rematchAllowed holds. OK goes to
		// QuitGameListener.
		if (AppState.remoteGame && rematchAllowed)
		{
			Button newGame = (Button)dialog.findViewById(R.id.dialog_btn_1);
			newGame.setVisibility(View.VISIBLE);
			newGame.setText(getString(R.string.bluetooth_again));
			newGame.setOnClickListener(new NewGameListener(this, dialog));
		}

		Button mainMenu = (Button)dialog.findViewById(R.id.dialog_btn_2);
		mainMenu.setVisibility(View.VISIBLE);
		mainMenu.setText(getString(R.string.ok));
		mainMenu.setOnClickListener(new QuitGameListener(this, dialog));

		// The closing show runs only if the dialog is not showing and the activity is not
		// finishing, so show is not repeated.
		dialogOpen = true;
		if (!isFinishing() && !dialog.isShowing())
		{
			dialog.show();
		}
	}

	/**
	 * cancelRequested makes onActivityResult ignore the waiting room's result, so closing it here
	 * does not also leave the room.
	 */
	void cancelWaitingRoom()
	{
		cancelRequested = true;
		finishActivity(10002);
	}

	/**
	 * The null checks let this run before startGame has created the timers, as initGame does on
	 * the first game.
	 */
	public void stopTimers() 
	{
		if (blinkTimer != null) blinkTimer.stop();
		if (updateTimer != null) updateTimer.stop();
		if (board != null) board.ticker.stop();
	}

	void setTurnTimer(boolean enabled) 
	{
		// Refuses to start while timerStopped is set, and does nothing at all when the room has
		// timers off. Starting builds a new timer with turnSeconds back at 60. Stopping sets the
		// field to null so refreshViews shows -1.
		if (timerStopped && enabled)
		{
			return;
		}

		if (!isTimerEnabled())
		{
			return;
		}

		try
		{
			if (enabled)
			{
				turnSeconds = maxSeconds;
				turnTimer = new RepeatingTimer(new GameTimerTask(this), 1000);
				turnTimer.start();        
			}
			else
			{
				if (turnTimer != null) turnTimer.stop();
				turnTimer = null;
			}
		}
		catch (Exception ex){}
	}

	/**
	 * Same as setTurnTimer, for the other side's countdown with StandoffTimerTask.
	 */
	void setStandoffTimer(boolean enabled) 
	{
		if (timerStopped && enabled)
		{
			return;
		}

		if (!isTimerEnabled())
		{
			return;
		}

		try
		{
			if (enabled)
			{
				standoffSeconds = maxSeconds;
				standoffTimer = new RepeatingTimer(new StandoffTimerTask(this), 1000);
				standoffTimer.start();
			}
			else
			{
				if (standoffTimer != null) standoffTimer.stop();
				standoffTimer = null;
			}
		}
		catch(Exception ex){}
	}

	public void showReceivedMessage(String message)
	{
		try
		{
			// A null message shows a chat-disabled notice and hides the reply button. Otherwise
			// the text shows in quotes with an OK button and a reply button.
			boolean disabled = message == null;
			AlertDialog dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.setContentView(R.layout.dialog_receivemessage);

			String message2 = disabled ? getString(R.string.multiplayer_game): getString(R.string.bluetooth_messagefromopponent);
			((TextView)dialog.findViewById(R.id.dialog_title)).setText(message2);

			message2 = disabled ? getString(R.string.chat_disabled): "\"" + message + "\"";
			((TextView)dialog.findViewById(R.id.dialog_msg)).setText(message2);

			int iconId = disabled ? R.drawable.dlg_chatoff: R.drawable.dlg_new_message;
			((ImageView)dialog.findViewById(R.id.dialog_image)).setImageResource(iconId);

			Button dialogButtonOk = ((Button)dialog.findViewById(R.id.dialog_btn_ok));
			dialogButtonOk.setText(getString(R.string.ok));
			dialogButtonOk.setOnClickListener(new ResumeDialogListener(this, dialog));

			Button dialogButtonCancel = ((Button)dialog.findViewById(R.id.dialog_btn_response));

			if (disabled)
			{
				dialogButtonCancel.setVisibility(View.GONE);
			}
			else
			{
				dialogButtonCancel.setText(getString(R.string.bluetooth_messageresponse));
				dialogButtonCancel.setOnClickListener(new ExitGameListener(this, dialog));
			}  
		}
		catch(Exception ex){}
	}    

	void showCheatingDialog(boolean allowContinue)
	{
		// Shown at most once per activity object. onSpamDetected passes false, so a flood offers
		// only the finish button.
		if (cheatDialogShown)
		{
			return;
		}

		try
		{
			AppState.sound.playCheater();
			cheatDialogShown = true;
			AlertDialog waitDialog = new AlertDialog.Builder(this).create();
			waitDialog.show();
			waitDialog.setContentView(R.layout.dialog_2_button_vertical);
			waitDialog.setCancelable(false);

			ImageView dialogIcon = (ImageView)waitDialog.findViewById(R.id.dialog_image);   
			dialogIcon.setImageResource(R.drawable.cheating);
			((TextView)waitDialog.findViewById(R.id.dialog_title)).setText(getString(R.string.multiplayer_game));

			String msg = getString(R.string.cheating_detected);
			((TextView)waitDialog.findViewById(R.id.dialog_text)).setText(msg);

			Button cancelButton = (Button)waitDialog.findViewById(R.id.dialog_btn_1);
			cancelButton.setVisibility(View.VISIBLE);
			String cancel = getString(R.string.cheating_finish);
			cancelButton.setText(cancel);
			cancelButton.setOnClickListener(new CancelDialogClickListener(this, waitDialog));

			if (allowContinue)
			{
				Button cancelBtn = (Button)waitDialog.findViewById(R.id.dialog_btn_2);
				cancelBtn.setVisibility(View.VISIBLE);
				cancelBtn.setText(getString(R.string.cheating_continue));
				cancelBtn.setOnClickListener(new DeclineDialogClickListener(this, waitDialog));
			}
		}
		catch(Exception ex) {}
	}

	/**
	 * Plays the win sound when settings.tutorialDone is set and a neutral finish sound otherwise.
	 * recordLoss and recordStandoff follow the same rule.
	 */
	void recordWin()
	{
		if (AppState.settings.tutorialDone)
		{
			AppState.sound.playWin();
		}
		else
		{
			AppState.sound.playFinish();
		}
	}

	void recordLoss()
	{
		if (AppState.settings.tutorialDone)
		{
			AppState.sound.playLose();
		}
		else
		{
			AppState.sound.playFinish();
		}    	
	}

	void recordStandoff()
	{
		if (AppState.settings.tutorialDone)
		{
			AppState.sound.playStandoff();
		}
		else
		{
			AppState.sound.playFinish();
		}
	}

	/**
	 * Undo for the status view button. In two-player mode one history entry is removed, otherwise two.
	 * Nothing happens when the history is too short. canUndo repeats these length checks
	 * and must stay in step.
	 */
	boolean undoMove()
	{
		if (board.history.size() == 0)
		{
			return false;
		}

		if (GameStatus.isTwoPlayers())
		{
			// During a capture chain the bottom side is not flipped back, since the undone step
			// belongs to the same side.
			if (!board.isChaining())
			{
				AppState.renderer.playsBottom = !AppState.renderer.playsBottom;
			}

			board.replayMoves(1);
			// movesToStandoff gets one step back per undone move but never exceeds drawMoveLimit. A
			// limit of 50 with a count of 49 gives 50 after undoing two, not 51.
			AppState.renderer.movesToStandoff = Math.min(AppState.settings.fontSize, 
					AppState.renderer.movesToStandoff + 1);
		}
		else
		{
			if (board.history.size() == 1)
			{
				return false;
			}

			// Two entries are undone so that the tapping player is to move again.
			board.replayMoves(2);
			AppState.renderer.movesToStandoff = Math.min(AppState.settings.fontSize, 
					AppState.renderer.movesToStandoff + 2);
		}

		// Highlights and any chain are cleared, so the next tap starts from a plain selection.
		board.clearHighlights();
		board.endChain();

		AppState.sound.playBack();
		return true;
	}

	/**
	 * In Bluetooth mode the result goes to sdStats row 8 (0 win, 2 loss) and is saved. In
	 * online mode it goes through finishRound with the surrender flag set.
	 */
	void finishOnlineGame(boolean victory)
	{
		// Bluetooth also plays the matching sound and shows the result dialog here.
		if (GameStatus.isBluetooth())
		{
			if (victory)
			{
				AppState.sdStats.stats[8][0]++;
				recordWin();

				showResultDialog(getString(R.string.game_result), 
						getString(R.string.win_human_by_opsorrender),
						GameOutcome.Win,
						false);
			}
			else
			{
				AppState.sdStats.stats[8][2]++;
				recordLoss();
				showResultDialog(getString(R.string.game_result), 
						getString(R.string.win_opponent),
						GameOutcome.Lose,
						false);
			}

			SdStats.save(getApplicationContext(), AppState.sdStats);
		}
		else 
		{
			if (GameStatus.isOnline())
			{
				// The giveaway room (101) books code 2 as a win.
				finishRound(victory != (AppState.settings.lastLevel == 101) ? 1 : 2, true, false);
			}    	
		}
	}

	/**
	 * Scoring for one round. startGame takes stake off the total when an online round begins.
	 * A standoff here gives it back and a win adds twice it. With stake 3 the net is +3 for a
	 * win, 0 for a standoff and -3 for a loss. The counts columns are 0 win, 1 standoff, 2 loss.
	 */
	void finishRound(int result, boolean surrender, boolean tech) 
	{
		// The round is marked as over, so the flags that allow leaving or requesting a standoff
		// are cleared too.
		newGameStarted = false;
		// The game is over: leaving now or asking for a standoff books no second result.
		surrenderAllowed = false;
		stopTimerAllowed = false;

		// isNotQuickGame is true only when quickGame is false, so online rounds land in row 1. That
		// is the row sendProfile reports as win, standoff and lose numbers.
		int source = isNotQuickGame() ? 0 : 1;
		String unlocked = "";

		if (result == 4)
		{
			// Example for a standoff in a quick game with stake 1: the total drops from 20 to 19
			// at startGame and returns to 20 below.
			AppState.stats.counts[source][1]++;
			boolean received = checkAchievements();

			if (received)
			{
				AppState.sound.playUnlocked();
				unlocked = getString(R.string.unlocked);
			}
			else
			{
				recordStandoff();
			}

			showResultDialog(getString(R.string.game_result), 
					getString(R.string.standoff) + unlocked,
					GameOutcome.StandOff,
					received);

			if (!isNotQuickGame())
			{  
				AppState.stats.total += stake;
			}
		}
		else
		{
			boolean playerWon;

			// the checkers rooms (100, 102) read code 1 as a win, every other game (the giveaway room, 101, too) code 2
			if (AppState.settings.lastLevel != 100 && 
					AppState.settings.lastLevel != 102)
			{
				// Example: lastLevel 100 with result 1 books a win, and lastLevel 101 with result
				// 1 books a loss.
				playerWon = result == 2;
			}
			else
			{
				playerWon = result == 1;
			}

			if (playerWon)
			{
				AppState.stats.counts[source][0]++;  
				boolean received = checkAchievements();

				if (received)
				{
					AppState.sound.playUnlocked();
					unlocked = getString(R.string.unlocked);
				}
				else
				{
					recordWin();
				}

				String resultText;
				if (tech)
				{
					resultText = getString(R.string.win_human_tech);
				}
				else
				{
					if (surrender)
					{
						resultText = getString(R.string.win_human_by_opsorrender);
					}
					else
					{
						resultText = getString(R.string.win_human);
					}
				}

				showResultDialog(getString(R.string.game_result), 
						resultText + unlocked,
						GameOutcome.Win,
						received);

				// With stake 3, a total of 10 drops to 7 at the start of the round and rises to 13
				// on a win.
				if (!isNotQuickGame())
				{
					AppState.stats.total += 2 * stake;
				}
			}
			else
			{
				AppState.stats.counts[source][2]++;   
				boolean received = checkAchievements();

				if (received)
				{
					AppState.sound.playUnlocked();
					unlocked = getString(R.string.unlocked);
				}
				else
				{
					recordLoss();
				}

				String resultText = getString(R.string.win_opponent);

				if (tech)
				{
					resultText = getString(R.string.win_opponent_tech);
				}

				showResultDialog(getString(R.string.game_result), 
						resultText + unlocked,
						GameOutcome.Lose,
						received);
			}
		}

		// Stats are saved and submitted after every result, quick or not.
		Stats.save(getApplicationContext(), AppState.stats);

		submitScores();  
		onStateChanged();
	}

	@Override
	public void onActivityResult(int request, int response, Intent data) 
	{
		super.onActivityResult(request, response, data);

		// 10000 is the player picker, 10001 the invitation inbox and 10002 the waiting room from
		// showWaitingRoom.
		switch (request) 
		{
		case 10000:
			onPlayersSelected(response, data);
			break;
		case 10001:
			onInvitationResult(response, data);
			break;
		case 10002:
			// A cancel from cancelWaitingRoom is ignored. Otherwise RESULT_OK starts the
			// handshake, and both 10005 and RESULT_CANCELED leave the room.
			if (cancelRequested)
			{
				break;
			}

			if (response == Activity.RESULT_OK)
			{
				Log.d("!DEBUG!", "Starting game because user requested via waiting room UI.");

				broadcastStart();
				return;
			}

			if (response == 10005)
			{
				leaveRoom();
				return;
			}

			if (response == Activity.RESULT_CANCELED)
			{
				leaveRoom();
			}
			break;
		default:
			break;
		}
	}

	void leaveRoom() 
	{        
		// With a room, leaving is requested and the wait screen shows until onLeftRoom moves to
		// the main screen. With no room it goes there at once. The screen may turn off again in
		// both cases.
		Log.d("!DEBUG!", "Leaving room.");
		Log.d("!DEBUG!", "mRoomId = " + roomId);

		allowScreenOff();

		if (roomId != null) 
		{
			try
			{
				Log.d("!DEBUG!", "getGamesClient().leaveRoom(this, mRoomId)");
				getGamesClient().leaveRoom(this, roomId);
			}
			catch (Exception ex)
			{
				Log.d("!DEBUG!", "Exception:" + ex.getMessage());
			}

			roomId = null;

			setScreen(R.id.screen_wait);
		}
		else 
		{
			leaveToMainScreen();        	
		}        
	}
	void ensureServices() 
	{
		// Creates the sound manager only when there is none and copies the music, sound and
		// vibration flags from settings into it.
		if (AppState.sound == null)
		{
			AppState.sound = new SoundManager(getBaseContext());
			AppState.sound.musicEnabled = AppState.settings.autoSave;
			AppState.sound.soundEnabled = AppState.settings.showCoords;
			AppState.sound.vibrationEnabled = AppState.settings.confirmMoves;
		}
	}
	void initAppState()
	{
		// Builds the move generator, the sound manager if it is missing, and the renderer, once
		// per process.
		if (!engineReady)
		{
			AppState.moveGenerator = new MoveGenerator();            	           
			ensureServices();
			AppState.renderer = new BoardRenderer();
			engineReady = true;
		}
	}
	public void startGameScreen()
	{
		initAppState();
		// Small screens are locked to portrait before initGame, so the layout is built for
		// portrait from the start.
		if (!BoardRenderer.largeScreen)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		initGame();

		if (BoardRenderer.largeScreen)
		{
			setRequestedOrientation(getRequestedOrientation());
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) 
	{
		// Back on the game screen leaves the room. Other keys and screens get the default
		// handling, which for back calls onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			if (currentScreen == R.id.screen_game)
			{
				leaveRoom();
				return true;
			}
		}
		return super.onKeyDown(keyCode, e);
	}
	@Override
	public void onBackPressed()
	{     
		AppState.sound.playMenuClick();

		// Online, before a game starts, back returns to the pre-game menu instead of opening the
		// in-game menu.
		if (GameStatus.isOnline() && !gameScreenActive)
		{
			goToPreGameMenu();
			return;
		}

		AlertDialog ingameMenu = new AlertDialog.Builder(this).create();
		ingameMenu.show();
		ingameMenu.setContentView(R.layout.dialog_ingamemenu);

		// Saving is hidden for computer-vs-computer, Bluetooth and online games.
		if (GameStatus.isComputerVsComputer() || GameStatus.isBluetooth() || GameStatus.isOnline())
		{
			((Button)ingameMenu.findViewById(R.id.dialog_ingame_btn_savegame)).setVisibility(View.GONE);
		}

		Button resumeGame = ((Button)ingameMenu.findViewById(R.id.dialog_ingame_btn_resume));
		resumeGame.setOnClickListener(new CloseDialogListener(this, ingameMenu));

		Button chatToggle = ((Button)ingameMenu.findViewById(R.id.dialog_ingame_btn_chatmode));
		// The chat button shows only for remote play, with the label taken from settings.vibrate.
		if (GameStatus.isBluetooth() || GameStatus.isOnline())
		{
			chatToggle.setText(AppState.settings.vibrate ? getString(R.string.chat_off): getString(R.string.chat_on));
			chatToggle.setVisibility(View.VISIBLE);
		}
		else
		{
			chatToggle.setVisibility(View.GONE);
		}                        
		chatToggle.setOnClickListener(new ChatToggleListener(this, ingameMenu, chatToggle));

		Button saveGame = ((Button)ingameMenu.findViewById(R.id.dialog_ingame_btn_savegame));
		saveGame.setOnClickListener(new SaveGameListener(this, ingameMenu));

		Button endGame = ((Button)ingameMenu.findViewById(R.id.dialog_ingame_btn_endgame));
		// Online, the end-game button becomes surrender. GameStartListener gets the flag to tell
		// the two cases apart.
		boolean endOnlineGame = GameStatus.isOnline();
		if (endOnlineGame)
		{
			endGame.setText(getString(R.string.surrender));
		}
		endGame.setOnClickListener(new GameStartListener(this, ingameMenu, endOnlineGame));

		Button sendFlag = (Button)ingameMenu.findViewById(R.id.dialog_ingame_btn_requeststandoff);
		// The standoff request is offered only online, after surrenderAllowed is set, and never
		// once standoffRequested is true.
		if (!AppState.remoteGame || !surrenderAllowed || standoffRequested)
		{
			sendFlag.setVisibility(View.GONE);
		}
		else
		{
			sendFlag.setVisibility(View.VISIBLE);
		}        
		sendFlag.setOnClickListener(new GameFlagListener(this, ingameMenu));

		Button sendStopTimer = (Button)ingameMenu.findViewById(R.id.dialog_ingame_btn_requests_stoptimer);
		// The stop-timer request shows only in remote games with timers, while stopTimerAllowed
		// holds, before it has been requested, and while the timer has not been stopped already.
		if (!isTimerEnabled() || !AppState.remoteGame || !stopTimerAllowed || stopRequested || timerStopped)
		{
			sendStopTimer.setVisibility(View.GONE);
		}
		else
		{
			sendStopTimer.setVisibility(View.VISIBLE);
		}       
		sendStopTimer.setOnClickListener(new GameSecondFlagListener(this, ingameMenu));

		((Button)ingameMenu.findViewById(R.id.dialog_ingame_btn_show_last_move)).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view)
	{
		Log.d("!DEBUGMSG!", "Reset message counter and set game prepared = false");

		// A click can come before any game has created the sound manager.
		ensureServices();
		AppState.sound.playMenuClick();

		// These are reset on every click before the switch, so only the button_start path leaves
		// quickGame true. isNotQuickGame, isTimerEnabled and broadcastStart all depend on it.
		quickGame = false;
		stake = 0;
		roomCreatedAt = null;
		gamePrepared = false;

		switch (view.getId())
		{
		case R.id.button_start:
			// Room flag 16 needs a total of at least proStake (3) and stakes 3 points. Flag 15
			// stakes rankedStake (1), and other rooms stake nothing. stake must be set before
			// createRoom, because startGame and finishRound read it later.
			if (MessageConstants.roomFlags[AppState.settings.winCount] == 16)
			{
				if (AppState.stats.total < proStake)
				{
					showMessage(getString(R.string.online_pro_warning), getString(R.string.multiplayer_game), R.drawable.dlg_stop);
					return;
				}
				stake = proStake;
			}
			else if (MessageConstants.roomFlags[AppState.settings.winCount] == 15)
			{
				stake = rankedStake;
			}
			else
			{
				stake = 0;
			}

			Log.w("!DEBUGMSG!", "User press button_start");

			quickGame = true;
			createRoom(getRulesFlags());
			break;
		case R.id.button_invite_players:
		{
			// initiator makes isConnected true, so this side later sends the handshake and uses
			// its own preset in prepareStartGame.
			initiator = true;
			Intent intent = getGamesClient().getSelectPlayersIntent(1, 1);
			setScreen(R.id.screen_wait);    		
			startActivityForResult(intent, 10000);
		}
		break;
		case R.id.button_see_invitations:
		{
			Intent intent = getGamesClient().getInvitationInboxIntent();    		
			setScreen(R.id.screen_wait);
			startActivityForResult(intent, 10001);
		}
		break;
		case R.id.button_sign_in:
			// Sign-in is not tried without a network.
			if (!BoardRenderer.isNetworkAvailable(this))
			{
				showAlert(getString(R.string.error), getString(R.string.network_unavialable));
				return;
			}
			beginUserInitiatedSignIn();
			break;    	
		case R.id.button_sign_out:
			signOut();
			// Cleared so the next sign-in loads the cloud stats again.
			cloudLoaded = false;
			setScreen(R.id.screen_sign_in);
			break;
		case R.id.button_accept_popup_invitation:
			// The accepting side is not the initiator, so it takes the preset it receives. The
			// pending id is cleared so the popup goes away.
			initiator = false;
			acceptInvitation(pendingInvitationId);
			pendingInvitationId = null;
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{ 
		// setupLayout reuses the same board view, so it is detached from its parent first, because
		// Android refuses to add a view that still has a parent. The other views are dropped and
		// created again. With no board, as on the online setup screens, only the default handling
		// runs.
		if (board != null)
		{
			rootLayout.removeView(board);
			rootLayout.removeView(statusView);

			if (sidePanel != null)
			{
				rootLayout.removeView(sidePanel);
			}

			rootLayout.removeView(adView);
			ViewParent v = board.getParent();

			if (v != null)
			{
				((LinearLayout)v).removeAllViews();
			}            
			rootLayout = null;

			statusView.setBackgroundColor(Color.TRANSPARENT);
			adView.setBackgroundColor(Color.TRANSPARENT);
			statusView = null;
			sidePanel = null;
			adView = null;
			setupLayout();
			refreshViews();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		Log.d("!DEBUGACT!", "onCreate");
		// requestWindowFeature must run before any content is set, hence before super.onCreate and
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		if (!BoardRenderer.largeScreen)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		loadSavedData();    
		initGameServices();  

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Offline modes go straight to the game. Online mode shows the setup layout and sign-in,
		// and loads an interstitial only when restartActivity passed after_game.
		if (!GameStatus.isOnline())
		{
			startGameScreen();
			return;
		}

		String resultString = getIntent().getStringExtra("after_game");

		if (resultString != null)
		{
			try
			{
				interstitialAd = new InterstitialAd(this, AppState.adBannerId);
				AdRequest adRequest = new AdRequest();
				interstitialAd.a(adRequest);
				interstitialAd.a(this);
			}
			catch(Exception ex) {}
		}

		showOnlineConfig();
		setIdentifiersAndTokens(getString(R.string.signing_in),  
				getString(R.string.signing_out));
		updateRoomButton();
		updateRuleButton();
	}

	void initGameServices()
	{
		// In online mode this activity becomes AppState.connection, so messages sent through
		// it go out via send below. In this class AppState.remoteGame is set true only on this
		// path, and the online branches elsewhere test it.
		if (GameStatus.isBluetooth())
		{
			AppState.connection = AppState.bluetooth;
			AppState.connection.addListener(this);
		}
		else
		{
			if (GameStatus.isOnline())
			{
				AppState.remoteGame = true;
				AppState.connection = this;
				AppState.connection.addListener(this);
			}
		}
	}

	@Override
	public void onDestroy()
	{
		// Saves settings, including the values that prepareStartGame and startGame wrote into them
		// during play.
		Settings.save(getApplicationContext(), AppState.settings);

		if (adView != null)
		{
			adView.a();
		}

		setTurnTimer(false);
		setStandoffTimer(false);
		stopTimers();
		super.onDestroy();
	}
	@Override
	public void onPause() 
	{
		Log.d("!DEBUGACT!", "onPause");
		super.onPause();
		try
		{
			// Exceptions, such as the sound manager not being set up, are ignored.
			AppState.sound.pauseMenuMelody();
		}
		catch (Exception ex) {}
	}
	@Override
	public void onResume()
	{
		Log.d("!DEBUGACT!", "onResume");
		super.onResume();
		try
		{      
			// Button labels are refreshed after returning from other screens. Menu music resumes
			// only on the main or sign-in screen.
			updateRoomButton();
			updateRuleButton();
		}
		catch (Exception ex) {}

		if (currentScreen == R.id.screen_main || currentScreen == R.id.screen_sign_in)
		{
			AppState.sound.playMenuMelody();
		}
	}

	void updateParticipants(Room room)
	{
		// Every room status callback refreshes the list that send reads.
		participants = room.getParticipants();
	}

	boolean isNotQuickGame() 
	{
		return !quickGame;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The board and the draw countdown go into AppState.savedGame, which the next
		// prepareStartGame restores. Online games discard it there.
		if (AppState.renderer != null)
		{
			if (board != null)
			{        
				AppState.savedGame = new GameSave(board, AppState.renderer.movesToStandoff);
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() 
	{
		Log.d("!DEBUGACT!", "onStart");    	
		// super.onStart runs in finally because the platform requires it on every path, including
		// when the screen switch fails and the pre-game menu opens.
		try
		{
			if (GameStatus.isOnline())
			{
				setScreen(R.id.screen_wait);
			}
			else
			{
				setAutoSignIn(false);
			}
		}
		catch (Exception ex)
		{
			goToPreGameMenu();
			return;
		}    	
		finally
		{
			super.onStart();
		}    	
	}

	@Override
	public void onStop()
	{
		Log.d("!DEBUGACT!", "onStop");
		// Online, stopping during a game or in the waiting room stops the timers. While surrender
		// is still allowed, a HelloMessage is sent, the round is booked as a loss and the activity
		// finishes. Otherwise an AckMessage is sent, then the setup layout shows and the room is
		// left.
		if (GameStatus.isOnline())
		{
			try
			{
				if (AppState.remoteGame &&
						(currentScreen == R.id.screen_game ||
						currentScreen == R.id.screen_wait))
				{
					stopTimers();

					if (AppState.remoteGame && surrenderAllowed)
					{
						Log.d("!DEBUGACT!", "SendMessage MPSorrenderMessage");
						AppState.connection.send(new HelloMessage());
						finishOnlineGame(false);
						finish();
						super.onStop();
						return;
					}

					AppState.connection.send(new AckMessage());
				}
			}
			catch (Exception ex) {}

			try
			{
				showOnlineConfig();
				Log.d("!DEBUG!", "**** got onStop");
				leaveRoom();			
				allowScreenOff();
				setScreen(R.id.screen_wait);
			}
			catch (Exception ex) {}
		}

		try
		{
			if (GameStatus.isBluetooth() && !restartPending)
			{
				AppState.connection.send(new AckMessage());
			}
		}
		catch (Exception ex) {}    	

		super.onStop();
	}

	/**
	 * Uses the same history checks as undoMove. It is also false online, in survival mode, and
	 * while board.topToMove is set.
	 */
	boolean canUndo()
	{
		return !GameStatus.isOnline() && !GameStatus.isSurvival() && 
				board.history.size() != 0 && (GameStatus.isTwoPlayers() || board.history.size() != 1) && !board.topToMove;
	}

	@Override
	public void onSignInFailed()
	{
		Log.d("!DEBUG!", "Sign-in failed.");
		setScreen(R.id.screen_sign_in);
	}

	@Override
	public void onSignInSucceeded()
	{
		Log.d("!DEBUG!", "Sign-in succeeded.");
		// Invitations are received only after sign-in, so the listener is registered here.
		getGamesClient().registerInvitationListener(this);

		// Cloud stats load on each sign-in until one load succeeds or resets them.
		if (!cloudLoaded)
		{
			cloudLoadingDialog = new ProgressDialog(this);
			cloudLoadingDialog.setMessage(getString(R.string.loading_from_cloud));
			loadCloudStats();
		}

		// An invitation that arrived with sign-in is accepted at once. Otherwise the main screen
		// opens.
		if (getInvitationId() != null)
		{
			acceptInvitation(getInvitationId());
		}
		else
		{
			leaveToMainScreen();
		}
	}
}

package com.alex.StartActivity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.mode.GameMode;
import com.alex.StartActivity.R;
import com.alex.StartActivity.checkers.Dir;

/**
 * Panel beside the board: the undo or chat icon, the opponent's avatar, a back button on devices
 * without a back key, and in portrait the captured pieces, whose move it is, the timers and the
 * standoff and survival counters. Its width is GameState.CurrentSettings.PanelWidth.
 */
public class InfoPanelView extends View {
	Paint paint = new Paint();
	Paint backPaint = new Paint();

	int upperLost = 0;
	int lowerLost = 0;
	int frameIndex = 0;
	public boolean undoPressed = false;
	/**
	 * A move can be taken back: the undo icon shows in colour.
	 */
	public boolean undoVisible = false;
	int invaderSeconds = -1;
	int helpSeconds = -1;
	float iconSize;
	float margin;
	boolean hasBackButton;

	Context context;
	Bitmap undoBitmap, undoDisabledBitmap, chatBitmap;

	public InfoPanelView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		paint.setColor(Color.WHITE);
		iconSize = 21 * density;
		paint.setTextSize(iconSize);
		paint.setAntiAlias(true);
		backPaint.setColor(Color.WHITE);
		backPaint.setAntiAlias(true);
		backPaint.setStyle(Paint.Style.STROKE);
		backPaint.setStrokeWidth(4 * density);
		this.context = context;
		margin = 14 * density;
		hasBackButton = AppConfig.needNavigationButtons(context);
		undoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.undo);
		undoDisabledBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.undo_bw);
		chatBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.chat);
	}

	/**
	 * The undo or chat icon: a sixth of the panel wide at its right in portrait, half of it in
	 * landscape. Pressed, it moves in and shrinks a little.
	 */
	RectF getActionRect() {
		int width = GameState.CurrentSettings.PanelWidth;
		float offset = undoPressed ? width / 60 : 0;
		if (GameState.CurrentSettings.IsPortrait) {
			return new RectF(width * 5 / 6 - margin + offset, margin + offset,
					width * 5 / 6 - margin + width / 6 - offset * 2, margin + width / 6 - offset * 2);
		}
		return new RectF(width / 2 - margin + offset, margin + offset, width / 2 - margin + width / 2 - offset * 2,
				margin + width / 2 - offset * 2);
	}

	/**
	 * The opponent's avatar: left of the icon in portrait, below it in landscape.
	 */
	public RectF getAvatarRect() {
		int width = GameState.CurrentSettings.PanelWidth;
		if (GameState.CurrentSettings.IsPortrait) {
			return new RectF(width * 4 / 6 - margin * 2, margin, width * 4 / 6 - margin * 2 + width / 6, margin + width / 6);
		}
		int size = width / 2;
		return new RectF(width / 2 - margin, margin * 2 + size, width / 2 - margin + size, margin * 2 + size * 2);
	}

	/**
	 * The back button: left of the avatar in portrait, below it in landscape.
	 */
	RectF getBackRect() {
		int width = GameState.CurrentSettings.PanelWidth;
		if (GameState.CurrentSettings.IsPortrait) {
			return new RectF(width * 3 / 6 - margin * 3, margin, width * 3 / 6 - margin * 3 + width / 6, margin + width / 6);
		}
		int size = width / 2;
		return new RectF(width / 2 - margin, margin * 3 + size * 2, width / 2 - margin + size, margin * 3 + size * 3);
	}

	public boolean isActionHit(int x, int y) {
		return getActionRect().contains(x, y);
	}

	public boolean isAvatarHit(int x, int y) {
		return getAvatarRect().contains(x, y);
	}

	public boolean isBackHit(int x, int y) {
		return hasBackButton && getBackRect().contains(x, y);
	}

	/**
	 * Seconds left on the timers of the player's move and of the opponent's; -1 hides one.
	 */
	public void setTimers(int invaderSeconds, int helpSeconds) {
		this.invaderSeconds = invaderSeconds;
		this.helpSeconds = helpSeconds;
	}

	/**
	 * Counts the captured pieces only while nothing moves; whose move it is always follows.
	 */
	public void update(Board board, boolean currentMoveIsComp, boolean idle) {
		if (idle) {
			upperLost = 0;
			lowerLost = 0;
			for (int i = 0; i < board.SizeX; ++i)
				for (int j = 0; j < board.SizeY; ++j) {
					if (board.Board[i][j] == 2 || board.Board[i][j] == 4) upperLost += 1;
					if (board.Board[i][j] == 3 || board.Board[i][j] == 5) lowerLost += 1;
				}
			upperLost = board.TotalBlackCount - upperLost;
			lowerLost = board.TotalWhiteCount - lowerLost;
			// The black piece's row counts the black side, whichever side plays it.
			if (!GameState.CurrentSettings.UpIsBlack) {
				int tmp = upperLost;
				upperLost = lowerLost;
				lowerLost = tmp;
			}
		}
		if (!GameMode.isTwoPlayers()) {
			frameIndex = currentMoveIsComp ? 2 : 3;
		} else {
			frameIndex = GameState.CurrentSettings.PlayerOneMoves ? 3 : 2;
		}
		if (!GameState.CurrentSettings.UpIsBlack)
			frameIndex = Dir.otherSide(frameIndex);
		frameIndex -= 2;
	}

	void drawContent(Canvas canvas) {
		float figureSize = iconSize;
		boolean multiplayer = GameMode.isBluetooth() || GameMode.isOnlineGame();
		if (!GameMode.isDemo() && !multiplayer && !GameMode.isUndoDisabled()) {
			canvas.drawBitmap(undoVisible && !undoPressed ? undoBitmap : undoDisabledBitmap, null, getActionRect(), null);
		}
		if (multiplayer) {
			if (GameState.GlobalSettings.IsChatEnabled) {
				canvas.drawBitmap(chatBitmap, null, getActionRect(), null);
			}
			if (GameState.CurrentSettings.OpponentAvatar != null) {
				canvas.drawBitmap(GameState.CurrentSettings.OpponentAvatar, null, getAvatarRect(), null);
			}
		}
		if (hasBackButton) {
			// An arrow pointing left.
			RectF back = getBackRect();
			canvas.drawLine(back.left + back.width() / 4, back.centerY(), back.right - back.width() / 4, back.centerY(), backPaint);
			canvas.drawLine(back.left + back.width() / 4, back.centerY(), back.centerX(), back.top + back.height() / 4, backPaint);
			canvas.drawLine(back.left + back.width() / 4, back.centerY(), back.centerX(), back.bottom - back.height() / 4, backPaint);
		}
		if (!GameState.CurrentSettings.IsPortrait) {
			return;
		}

		float x = margin;
		float y;
		String text;
		if (GameMode.isUndoDisabled()) {
			// Survival: on another device's game only the help counter is shown.
			if (!multiplayer) {
				text = context.getString(R.string.movetoinvaders) + GameState.CurrentSettings.MovesToInvader + "    ";
				canvas.drawText(text, x, margin * 2, paint);
			}
			text = context.getString(R.string.movetohelp) + GameState.CurrentSettings.MovesToHelp + "    ";
			canvas.drawText(text, x, margin * 2 + iconSize, paint);
		} else {
			canvas.drawBitmap(GameState.CurrentSettings.FigureBitmaps[0], null,
					new RectF(x, margin * 2 - figureSize * 0.8f, x + figureSize, margin * 2 + figureSize * 0.2f), null);
			text = " x " + upperLost + "    ";
			canvas.drawText(text, margin + iconSize, margin * 2, paint);
			canvas.drawBitmap(GameState.CurrentSettings.FigureBitmaps[1], null, new RectF(x,
					margin * 2 + iconSize - figureSize * 0.8f, x + figureSize, margin * 2 + iconSize + figureSize * 0.2f), null);
			text = " x " + lowerLost + "    ";
			canvas.drawText(text, margin + iconSize, margin * 2 + iconSize, paint);
			if (GameState.GlobalSettings.IsStandoffOn
					&& GameState.CurrentSettings.StandOffMovesRemain != GameState.GlobalSettings.StandOffMaxMoves) {
				text = context.getString(R.string.movestostandoff) + GameState.CurrentSettings.StandOffMovesRemain;
				canvas.drawText(text, margin * 2 + iconSize + figureSize + 15, margin * 2, paint);
			}
		}

		text = "";
		if (GameMode.isOnlineGame()) {
			if (invaderSeconds >= 0)
				text = "(" + invaderSeconds + ")";
			if (helpSeconds >= 0)
				text = "(" + helpSeconds + ")";
		}
		text = context.getString(R.string.whomove) + text;
		y = margin * 2 + iconSize * 2;
		canvas.drawText(text, x, y, paint);
		x += paint.measureText(text);
		canvas.drawBitmap(GameState.CurrentSettings.FigureBitmaps[frameIndex], null,
				new RectF(x, y - figureSize * 0.8f, x + figureSize, y + figureSize * 0.2f), null);
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawContent(canvas);
	}
}

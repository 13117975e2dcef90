/*
 * Draws a side panel's text rows onto the canvas: update() turns a Board into captured-piece
 * counts and a side-to-move index, setTimers() stores the online countdowns, and onDraw() paints
 * both with the current GameState settings and GameMode. Because update() and setTimers() only
 * store fields, the host must call them and then request a redraw for a change to show. With
 * density 2, iconSize is 42 and margin 28, so rows fall at 56, 98, 140 and 182.
 */
package com.alex.StartActivity.ui;

import android.content.Context;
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
 * Panel on the other side of the board in landscape: the captured pieces, whose move it is, the
 * timers and the standoff and survival counters, without icons.
 */
public class SidePanelView extends View {
	Paint paint = new Paint();

	/**
	 * Captured counts as drawn on the first and second rows, already swapped to follow the black
	 * side.
	 */
	int upperLost = 0;
	int lowerLost = 0;
	/**
	 * Index into FigureBitmaps of the piece shown next to the side-to-move label.
	 */
	int frameIndex = 0;
	/**
	 * -1 means no timer; only online games draw these.
	 */
	int invaderSeconds = -1;
	int helpSeconds = -1;
	float iconSize;
	float margin;

	Context context;

	public SidePanelView(Context context) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		paint.setColor(Color.WHITE);
		iconSize = 21 * density;
		paint.setTextSize(iconSize);
		paint.setAntiAlias(true);
		this.context = context;
		margin = 14 * density;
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
		// Recounting while a move is still animating would count a piece that is about to be
		// taken, so the last counts are kept until idle.
		if (idle) {
			upperLost = 0;
			lowerLost = 0;
			for (int i = 0; i < board.SizeX; ++i)
				for (int j = 0; j < board.SizeY; ++j) {
					// Cells holding 2 or 4 count toward the upper total, 3 or 5 toward the lower.
					if (board.Board[i][j] == 2 || board.Board[i][j] == 4) upperLost += 1;
					if (board.Board[i][j] == 3 || board.Board[i][j] == 5) lowerLost += 1;
				}
			// Captured is the starting total minus the pieces still on the board: for example, 12
			// black pieces with 9 left gives 3.
			upperLost = board.TotalBlackCount - upperLost;
			lowerLost = board.TotalWhiteCount - lowerLost;
			if (!GameState.CurrentSettings.UpIsBlack) {
				int tmp = upperLost;
				upperLost = lowerLost;
				lowerLost = tmp;
			}
		}
		// Against the computer the side follows whose turn it is; with two players on one device
		// it follows PlayerOneMoves.
		if (!GameMode.isTwoPlayers()) {
			frameIndex = currentMoveIsComp ? 2 : 3;
		} else {
			frameIndex = GameState.CurrentSettings.PlayerOneMoves ? 3 : 2;
		}
		if (!GameState.CurrentSettings.UpIsBlack)
			frameIndex = Dir.otherSide(frameIndex);
		// Without the side swap, 2 becomes 0 and 3 becomes 1, the same bitmaps drawn beside the
		// two captured rows.
		frameIndex -= 2;
	}

	/**
	 * Rows sit at margin*2 plus 0 to 3 text heights; each figure sits on its text line.
	 */
	void drawContent(Canvas canvas) {
		float figureSize = iconSize;
		float x = margin;
		String text;
		if (GameMode.isUndoDisabled()) {
			// The invader countdown only appears in games on this device; the help countdown
			// always does.
			if (!GameMode.isBluetooth() && !GameMode.isOnlineGame()) {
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
			// The standoff line appears only once the count has left its maximum, and it takes row
			// 3, below the side-to-move row.
			if (GameState.GlobalSettings.IsStandoffOn
					&& GameState.CurrentSettings.StandOffMovesRemain != GameState.GlobalSettings.StandOffMaxMoves) {
				text = context.getString(R.string.movestostandoff) + GameState.CurrentSettings.StandOffMovesRemain;
				canvas.drawText(text, x, margin * 2 + iconSize * 3, paint);
			}
		}

		text = "";
		// When both timers are set, the help timer's text replaces the invader timer's.
		if (GameMode.isOnlineGame()) {
			if (invaderSeconds >= 0)
				text = "(" + invaderSeconds + ")";
			if (helpSeconds >= 0)
				text = "(" + helpSeconds + ")";
		}
		text = context.getString(R.string.whomove) + text;
		float y = margin * 2 + iconSize * 2;
		canvas.drawText(text, x, y, paint);
		// The figure starts where the measured text ends, so it follows labels of any length.
		x += paint.measureText(text);
		canvas.drawBitmap(GameState.CurrentSettings.FigureBitmaps[frameIndex], null,
				new RectF(x, y - figureSize * 0.8f, x + figureSize, y + figureSize * 0.2f), null);
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawContent(canvas);
	}
}

/*
 * Draws a status panel of text and piece figures from shared renderer and settings state. In
 * survival mode it shows moves until invaders and help, then whose move it is. Otherwise it shows
 * each side's captured count, an optional standoff count, and the move line with an online timer.
 * updateState and setTimers only write fields that drawContent reads on the next onDraw; neither
 * one requests a redraw.
 */
package com.alex.StartActivity.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.alex.StartActivity.R;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Board;
import com.alex.StartActivity.checkers.Dir;
import com.alex.StartActivity.checkers.GameStatus;

public class StatusPanelView extends View {
	Paint paint = new Paint();

	/**
	 * These hold pieces missing from the board, not pieces still on it. They stay 0 until
	 * updateState runs with recount true.
	 */
	int topCaptured = 0;
	int bottomCaptured = 0;
	/**
	 * After updateState this is 0 or 1, which picks that frame of figureBitmap for the current
	 * side.
	 */
	int frameIndex = 0;
	public boolean pressed = false;
	public boolean highlighted = false;
	/**
	 * A value of -1 keeps the timer out of the move line.
	 */
	int turnSeconds = -1;
	int standoffSeconds = -1;
	float iconSize;
	
	Context context;
	float margin;
	
	public StatusPanelView(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		// Sizes follow the screen density. For example, density 2 gives 42 px text and a 28 px
		// margin.
		iconSize = 21 * AppState.renderer.density;
		paint.setTextSize(iconSize);
		paint.setAntiAlias(true);
		this.context = context;
		this.margin = 14 * AppState.renderer.density;
	}

	public void setTimers(int turn, int standoff) {
		turnSeconds = turn;
		standoffSeconds = standoff;
	}
	
	void drawContent(Canvas canvas) {
		float figureSize = iconSize * 1;
  		if (GameStatus.isSurvival()) {
	  		float x = margin;
			float y = margin * 2 + 0;
			String s = context.getString(R.string.movetoinvaders) + AppState.renderer.movesToInvaders + "    ";
			// In Bluetooth or online games the invaders row is left blank, so the
			// rows below keep their places.
			if (GameStatus.isBluetooth() || GameStatus.isOnline()) {		
			} else {
				canvas.drawText(s, 0, s.length(), x, y, paint);
	  		}
			x = margin;
			y = margin * 2 + 0 + iconSize;
			s = context.getString(R.string.movetohelp) + AppState.renderer.movesToHelp + "    ";
			canvas.drawText(s, 0, s.length(), x, y, paint);

		    x = margin ;
		    y = margin * 2 + 0 + iconSize * 2;
			s = context.getString(R.string.whomove);
			canvas.drawText(s, 0, s.length(), x, y, paint);

			x += paint.measureText(s);
			// This puts the figure's top 0.8 figureSize above the text baseline, so it sits on the
			// line. With margin 28 and iconSize 42, the baseline is 140 and the top is 106.4.
			y = margin * 2 + 0 + iconSize * 2 - figureSize * 0.8f;
  			// Frame frameIndex of the piece strip (figureBitmap), each frame density*tileSize wide.
  			Rect src = new Rect((int)(AppState.renderer.density * frameIndex * AppState.renderer.tileSize), 0, (int)(AppState.renderer.density * (frameIndex + 1) * AppState.renderer.tileSize), (int)(AppState.renderer.density * AppState.renderer.tileSize));
			RectF dst = new RectF(x, y, x + figureSize, y + figureSize);
  			canvas.drawBitmap(AppState.renderer.figureBitmap, src, dst, null);
  		} else {
		    float x = margin;
		    float y = margin * 2 + 0 - figureSize * 0.8f;
  			// Frame 0 goes beside the top count, and frame 1 at the next row goes beside the
  			// bottom count.
  			Rect src = new Rect((int)(AppState.renderer.density * 0 * AppState.renderer.tileSize), 0, (int)(AppState.renderer.density * 1 * AppState.renderer.tileSize), (int)(AppState.renderer.density * AppState.renderer.tileSize));
			RectF dst = new RectF(x, y, x + figureSize, y + figureSize);
			canvas.drawBitmap(AppState.renderer.figureBitmap, src, dst, null);

			x = margin + iconSize;
			y = margin * 2 + 0;
			String s = " x " + topCaptured + "    ";
			canvas.drawText(s, 0, s.length(), x, y, paint);

			x = margin;
			y = margin * 2 + 0 + iconSize - figureSize * 0.8f;
  			src = new Rect((int)(AppState.renderer.density * 1 * AppState.renderer.tileSize), 0, (int)(AppState.renderer.density * 2 * AppState.renderer.tileSize), (int)(AppState.renderer.density * AppState.renderer.tileSize));
			dst = new RectF(x, y, x + figureSize, y + figureSize);
			canvas.drawBitmap(AppState.renderer.figureBitmap, src, dst, null);

			x = margin + iconSize;
			y = margin * 2 + 0 + iconSize;
			s = " x " + bottomCaptured + "    ";
			canvas.drawText(s, 0, s.length(), x, y, paint);

			// The standoff count goes on a fourth row and is hidden while it equals fontSize.
			if (AppState.settings.showMoves && AppState.renderer.movesToStandoff != AppState.settings.fontSize) {
				x = margin;
				y = margin * 2 + 0 + iconSize * 3;
				s = context.getString(R.string.movestostandoff) + AppState.renderer.movesToStandoff;
				canvas.drawText(s, 0, s.length(), x, y, paint);
			}

			// If both timers are 0 or more, the standoff value wins because it is assigned last.
			s = "";
			if (GameStatus.isOnline()) {
				if (turnSeconds >= 0)
					s = "(" + turnSeconds + ")";
				if (standoffSeconds >= 0)
					s = "(" + standoffSeconds + ")";
			}
			
			x = margin;
		    y = margin * 2 + 0 + iconSize * 2;
			s = context.getString(R.string.whomove) + s;
			canvas.drawText(s, 0, s.length(), x, y, paint);
				
			x += paint.measureText(s);
			y = margin * 2 + 0 + iconSize * 2 - figureSize * 0.8f;
  			src = new Rect((int)(AppState.renderer.density * frameIndex * AppState.renderer.tileSize), 0, (int)(AppState.renderer.density * (frameIndex + 1) * AppState.renderer.tileSize), (int)(AppState.renderer.density * AppState.renderer.tileSize));
  			dst = new RectF(x, y, x + figureSize, y + figureSize);
  			canvas.drawBitmap(AppState.renderer.figureBitmap, src, dst, null);
  		}
	}

	/**
	 * When recount is false, the captured counts are kept and only frameIndex is recomputed.
	 */
	public void updateState(Board board, boolean turn, boolean recount) {
		if (recount) {
			topCaptured = 0;
			bottomCaptured = 0;
			
			for (int i = 0; i < board.width; ++i) 
				for (int j = 0; j < board.height; ++j) {
  					// Cell values 2 and 4 count toward the top side, and 3 and 5 toward the bottom
  					// side.
  					if (board.cells[i][j] == 2 || board.cells[i][j] == 4) topCaptured += 1;
  					if (board.cells[i][j] == 3 || board.cells[i][j] == 5) bottomCaptured += 1;
				}
			// Captured equals the starting count minus the pieces found. For example, topPieces 12
			// with 9 matching cells gives 3.
			topCaptured = board.topPieces - topCaptured;

			bottomCaptured = board.bottomPieces - bottomCaptured;
			// When difficulty is false, the two counts trade places, so each row shows the other
			// side's number.
			if (!AppState.settings.difficulty) {
				int tmp = topCaptured;
				topCaptured = bottomCaptured;
				bottomCaptured = tmp;
			}
		}
		// In two-player games the figure follows playsBottom instead of the turn.
		if (!GameStatus.isTwoPlayers()) {
			// Outside two-player games the figure follows the turn flag: false gives 3 and true
			// gives 2.
			frameIndex = !turn ? 3 : 2;
		} else {
			frameIndex = !AppState.renderer.playsBottom ? 2 : 3;
		}
		if (!AppState.settings.difficulty)
			frameIndex = Dir.otherSide(frameIndex);
		// Subtracting 2 turns value 2 into frame 0 and value 3 into frame 1 of the strip.
		frameIndex -= 2;
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		drawContent(canvas);
	}		
}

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

/**
 * Status area beside the board: an undo or chat icon, the opponent's avatar, and in portrait the piece
 * counts and whose move it is. All sizes are pixels scaled by AppState.renderer.density.
 */
public class StatusView extends View {
	Paint paint = new Paint();

	int topCaptured = 0;
	int bottomCaptured = 0;
	int frameIndex = 0;
	public boolean pressed = false;
	public boolean highlighted = false;
	int turnSeconds = -1;
	int standoffSeconds = -1;
	float iconSize;
	
	Context context;
	float margin;
	
	public StatusView(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		iconSize = 21 * AppState.renderer.density;
		paint.setTextSize(iconSize);
		paint.setAntiAlias(true);
		this.context = context;
		this.margin = 14 * AppState.renderer.density;
	}

	/**
	 * Square icon hit area. When pressed it shifts by panelWidth/60 and each side shrinks by
	 * three times that. For example, panelWidth 600 gives a 100 px square, or 70 px when pressed
	 * with offset 10. The panelWidth divisions truncate.
	 */
	public RectF getIconRect() {
		RectF rect;
		if (AppState.renderer.portrait) {
			float offset = pressed ? AppState.renderer.panelWidth / 60 : 0;
			rect = new RectF(AppState.renderer.panelWidth * 5 / 6 - margin + offset, margin + offset, AppState.renderer.panelWidth * 5 / 6 - margin + AppState.renderer.panelWidth / 6 - offset * 2, margin + AppState.renderer.panelWidth / 6 - offset * 2);
		}
		else {
			float offset = pressed ? AppState.renderer.panelWidth / 60 : 0;
			rect = new RectF(AppState.renderer.panelWidth / 2 - margin + offset, margin + offset, AppState.renderer.panelWidth / 2 - margin + AppState.renderer.panelWidth / 2 - offset * 2, margin + AppState.renderer.panelWidth / 2 - offset * 2);
		}
		return rect;
	}
	
	void drawContent(Canvas canvas) {
		float figureSize = iconSize * 1;
  		// Undo and chat share getIconRect, and their conditions exclude each other, so at most one
  		// of them is drawn.
  		if (!GameStatus.isComputerVsComputer() && !GameStatus.isBluetooth() && !GameStatus.isOnline() && !GameStatus.isSurvival()) {
			// Only the top-left square of the bitmap is used, iconSize scaled by density.
			Rect src = new Rect(0, 0, (int)(AppState.renderer.density * AppState.renderer.iconSize), (int)(AppState.renderer.density * AppState.renderer.iconSize));
			// Highlighted and pressed both use the pressed bitmap.
			if (!highlighted && !pressed)
				canvas.drawBitmap(AppState.renderer.undoBitmap, src, getIconRect(), null);
			else
				canvas.drawBitmap(AppState.renderer.undoDisabledBitmap, src, getIconRect(), null);
		}  		
  		if (GameStatus.isBluetooth() || GameStatus.isOnline()) {
  			if (AppState.settings.vibrate) {
				Rect src = new Rect(0, 0, (int)(AppState.renderer.density * AppState.renderer.iconSize), (int)(AppState.renderer.density * AppState.renderer.iconSize));
				canvas.drawBitmap(AppState.renderer.chatBitmap, src, getIconRect(), null);  				
  			}
  			// The opponent's avatar is drawn only while opponentAvatar is set, scaled whole into the help
  			// rectangle.
  			if (AppState.renderer.opponentAvatar != null) {
				Rect src = new Rect(0, 0, AppState.renderer.opponentAvatar.getWidth(), AppState.renderer.opponentAvatar.getHeight());
				canvas.drawBitmap(AppState.renderer.opponentAvatar, src, getAvatarRect(), null);
			}
  		}

		// Text and figures are drawn in portrait only.
		if (AppState.renderer.portrait) {
	  		if (GameStatus.isSurvival()) {
		  		float x = margin;
				float y = margin * 2 + 0;
				String s = context.getString(R.string.movetoinvaders) + AppState.renderer.movesToInvaders + "    ";
				// In Bluetooth or online games the invaders line is left out. Its
				// row stays empty, so the rows below keep their places.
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
				// drawText takes y as the baseline, so the figure top is set 0.8 figure heights
				// above it to sit on the text line.
				y = margin * 2 + 0 + iconSize * 2 - figureSize * 0.8f;
	  			// figureBitmap (the pieces) is a row of frames, each density*tileSize wide, and frame k
	  			// spans k to k+1 strides. frameIndex comes from updateState.
	  			Rect src = new Rect((int)(AppState.renderer.density * frameIndex * AppState.renderer.tileSize), 0, (int)(AppState.renderer.density * (frameIndex + 1) * AppState.renderer.tileSize), (int)(AppState.renderer.density * AppState.renderer.tileSize));
  				RectF dst = new RectF(x, y, x + figureSize, y + figureSize);
	  			canvas.drawBitmap(AppState.renderer.figureBitmap, src, dst, null);
	  		} else {
			    float x = margin;
			    float y = margin * 2 + 0 - figureSize * 0.8f;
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

				// The standoff count is hidden while it equals the limit, settings.fontSize.
				if (AppState.settings.showMoves && AppState.renderer.movesToStandoff != AppState.settings.fontSize) {
	  				// x is margin + iconSize here, so the line starts at 2*margin + iconSize +
	  				// figureSize + 15. At density 2 that is 28+28+42+42+15 = 155 px. The 15 is not
	  				// scaled.
	  				x = margin + x + figureSize + 15;
	  				y = margin * 2 + 0;
	  				s = context.getString(R.string.movestostandoff) + AppState.renderer.movesToStandoff;
					canvas.drawText(s, 0, s.length(), x, y, paint);
				}

				x = margin;
			    y = margin * 2 + 0 + iconSize * 2;
				s = "";
				if (GameStatus.isOnline()) {
					if (turnSeconds >= 0)
						s = "(" + turnSeconds + ")";
					// If both are set, the column replaces the row, so only one value is shown.
					if (standoffSeconds >= 0)
						s = "(" + standoffSeconds + ")";
				}
				s = context.getString(R.string.whomove) + s;
				canvas.drawText(s, 0, s.length(), x, y, paint);
					
				x += paint.measureText(s);
				y = margin * 2 + 0 + iconSize * 2 - figureSize * 0.8f;
	  			src = new Rect((int)(AppState.renderer.density * frameIndex * AppState.renderer.tileSize), 0, (int)(AppState.renderer.density * (frameIndex + 1) * AppState.renderer.tileSize), (int)(AppState.renderer.density * AppState.renderer.tileSize));
  				dst = new RectF(x, y, x + figureSize, y + figureSize);
	  			canvas.drawBitmap(AppState.renderer.figureBitmap, src, dst, null);
	  		}
		}
	}

	/**
	 * With recount false the counts keep their last values and only the move figure changes.
	 */
	public void updateState(Board board, boolean turn, boolean recount) {
		if (recount) {
			topCaptured = 0;
			bottomCaptured = 0;
			
			for (int i = 0; i < board.width; ++i) 
				for (int j = 0; j < board.height; ++j) {
	  				// Cells equal to 2 or 4 are subtracted from topPieces, cells equal to 3 or 5
	  				// from bottomPieces.
	  				if (board.cells[i][j] == 2 || board.cells[i][j] == 4) topCaptured += 1;
	  				if (board.cells[i][j] == 3 || board.cells[i][j] == 5) bottomCaptured += 1;
				}
			topCaptured = board.topPieces - topCaptured;

			bottomCaptured = board.bottomPieces - bottomCaptured;
			// Unless the board is flipped, the two counts trade rows.
			if (!AppState.settings.difficulty) {
				int tmp = topCaptured;
				topCaptured = bottomCaptured;
				bottomCaptured = tmp;
			}
		}
		// In two-player games the figure follows playsBottom instead of the turn.
		if (!GameStatus.isTwoPlayers()) {
			frameIndex = !turn ? 3 : 2;
		} else {
			frameIndex = !AppState.renderer.playsBottom ? 2 : 3;
		}
		if (!AppState.settings.difficulty)
			frameIndex = Dir.otherSide(frameIndex);
		// Values 2 and 3 before this step select frames 0 and 1.
		frameIndex -= 2;
	}

	/**
	 * Uses the current pressed state, so a pressed icon has a smaller hit area.
	 */
	public boolean hitsIcon(int x, int y) {
		return getIconRect().contains(x, y);
	}

	public RectF getAvatarRect() {
		RectF rect;
		if (AppState.renderer.portrait) {
			// Portrait: a panelWidth/6 square to the left of the icon. Its right edge is one
			// margin short of the icon's left edge.
			rect = new RectF(AppState.renderer.panelWidth * 4 / 6 - margin - margin, margin, AppState.renderer.panelWidth * 4 / 6 - margin - margin + AppState.renderer.panelWidth / 6, margin + AppState.renderer.panelWidth / 6);
		}
		else {
			// Landscape: a panelWidth/2 square at the icon's x, starting one margin below the
			// icon.
			int figureSize = AppState.renderer.panelWidth / 2;
			rect = new RectF(AppState.renderer.panelWidth / 2 - margin, margin + figureSize + margin, AppState.renderer.panelWidth / 2 - margin + figureSize, margin + figureSize + margin + figureSize);
		}
		return rect;
	}

	public boolean hitsAvatar(int x, int y) {
		return getAvatarRect().contains(x, y);
	}

	public void setTimers(int turn, int standoff) {
		turnSeconds = turn;
		standoffSeconds = standoff;
	}
	
	
	@Override
	public void onDraw(Canvas canvas) {
		drawContent(canvas);
	}		
}

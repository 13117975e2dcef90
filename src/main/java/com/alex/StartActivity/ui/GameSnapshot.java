package com.alex.StartActivity.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Move;
import com.alex.StartActivity.R;
import com.alex.StartActivity.checkers.Dir;
import com.alex.StartActivity.checkers.RepeatingTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The board of the game screen: draws the cells, the highlighted moves, the animated move and the
 * cursor. moveList holds the played moves for undo, moveBackList the moves queued for replay.
 * Sizes and bitmaps come from GameState.CurrentSettings.
 */
public class GameSnapshot extends View {
	public Board board;
	public List moveList = new ArrayList();
	public List moveBackList = new ArrayList();
	/**
	 * The upper side (the computer, or the remote opponent) moves next.
	 */
	public boolean currentMoveIsComp = false;
	public boolean cursorIsVisible = false;
	public Move showingMove = null;
	public int moveAnimStep = 0;
	public boolean needTransform = false;
	public boolean transformAfterMove = true;
	public int transformAnimStep = 0;
	public Boolean cursorFixed = false;
	/**
	 * Nothing moves: with power economy the screen is then redrawn rarely. Only a new move
	 * clears it.
	 */
	public boolean powerEconomy = false;
	/**
	 * Particles over the board after a game: rising balls for a win, falling drops for a loss.
	 */
	public boolean sfxEnabled = false;
	public boolean sfxWin = false;

	/**
	 * Highlight overlay: 10 and 11 mark pieces that can move, without and with a capture; 12 and
	 * 13 their destinations.
	 */
	Board previewBoard;
	public RepeatingTimer cursorTimer;
	Point cursor = new Point(-1, -1);
	int cursorOffset = 0;
	int cursorDirection = 1;
	Bitmap cursorBitmap;
	Bitmap dropBitmap;
	Bitmap[] ballBitmaps;
	float density = 1;

	Paint moveHintPaint = new Paint();
	Paint targetPaint = new Paint();
	Paint pathPaint = new Paint();
	Paint attackPaint = new Paint();
	Paint alphaPaint = new Paint();
	Paint boardPaint = new Paint();

	Random random = new Random();
	List particles = new ArrayList();

	/**
	 * Indexed by moveAnimStep / 10 (0 to 9): slow at both ends, fastest in the middle.
	 */
	int[] speedTable = { 5, 6, 7, 8, 8, 8, 7, 6, 5, 3 };

	public GameSnapshot(Context context, Board board) {
		super(context);
		moveHintPaint.setARGB(80, 0, 255, 0);
		targetPaint.setARGB(100, 0, 255, 0);
		pathPaint.setARGB(100, 0, 255, 0);
		attackPaint.setARGB(100, 255, 0, 0);
		boardPaint.setARGB(255, 180, 80, 14);

		this.board = board;
		previewBoard = new Board(board.SizeX, board.SizeY);
		loadResources(context);
		cursorTimer = new RepeatingTimer(new CursorTask(this), GameState.GlobalSettings.AnimateCursorEveryMs);
		cursorTimer.start();
	}

	/**
	 * Loads the cursor and particle bitmaps; the cursor keeps its cell.
	 */
	public void loadResources(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		if (cursorBitmap == null) {
			cursorBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.select);
			dropBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.drop);
			ballBitmaps = new Bitmap[] { BitmapFactory.decodeResource(context.getResources(), R.drawable.sharik),
					BitmapFactory.decodeResource(context.getResources(), R.drawable.sharik2),
					BitmapFactory.decodeResource(context.getResources(), R.drawable.sharik3),
					BitmapFactory.decodeResource(context.getResources(), R.drawable.sharik4),
					BitmapFactory.decodeResource(context.getResources(), R.drawable.sharik5) };
		}
	}

	/**
	 * One cursor pulse step, bouncing between 0 and 8; it holds still with power economy.
	 */
	void animateCursor() {
		if (!GameState.GlobalSettings.IsPowerEconomy) {
			cursorOffset += cursorDirection;
			if (cursorOffset == 0 || cursorOffset == 8)
				cursorDirection *= -1;
		}
	}

	/**
	 * Cell codes are drawn with the colours swapped when the upper pieces are white.
	 */
	int mapIndex(int index) {
		return !GameState.CurrentSettings.UpIsBlack ? Dir.swapTable[index] : index;
	}

	RectF cellRect(float x, float y) {
		int cell = GameState.CurrentSettings.CellSize;
		int border = GameState.CurrentSettings.BoardBorder;
		return new RectF(x * cell + border, y * cell + border, (x + 1) * cell + border, (y + 1) * cell + border);
	}

	private void drawParticles(Canvas canvas, boolean rising) {
		if (particles.size() == 0) {
			for (int i = 0; i < 10; i++) {
				particles.add(new Particle(this, rising));
			}
		}
		int height = GameState.CurrentSettings.CellSize * board.SizeY;
		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			Bitmap bitmap = p.rising ? ballBitmaps[p.variant] : dropBitmap;
			canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
					new RectF(p.x, p.y, p.x + p.size, p.y + p.range), null);
			p.y += p.speed;
			if (!p.rising && p.y > height)
				p.reset();
			if (p.rising && p.y < -p.range)
				p.reset();
		}
	}

	/**
	 * The step grows with the animation speed table and shrinks with the columns to cross, but
	 * is at least 3.
	 */
	private void updateProgress() {
		double distance = Math.abs(showingMove.ToX - showingMove.FromX + 0.0001);
		double speed = speedTable[Math.min(moveAnimStep / 10, 9)];
		moveAnimStep += Math.max((1d / distance) * speed, 3);
	}

	/**
	 * Plays the finished step's sound (not for undone steps), then goes on with its Continue,
	 * then with moveBackList. Undone steps of a chain are not added to moveList.
	 */
	private void advance() {
		boolean record = true;

		if (!showingMove.IsReversed) {
			if (showingMove.Ewho != 1) {
				GameState.Sound.playEat();
			} else if (showingMove.Who == 4 || showingMove.Who == 5) {
				GameState.Sound.playKingMove();
			} else {
				GameState.Sound.playMove();
			}
		}

		if (showingMove.Continue != null) {
			Move next = showingMove.Continue;
			showingMove.Continue = null;
			if (next.IsReversed) {
				record = false;
			}
			startMove(next, record);
		} else if (moveBackList.size() == 0) {
			showingMove = null;
		} else {
			startMove((Move) moveBackList.get(0), false);
			moveBackList.remove(0);
		}
	}

	/**
	 * Takes the last chain off list and returns it reversed, linked through Continue in undo
	 * order. Going back, a step belongs to the chain while its destination is where the later
	 * step starts. Null for an empty list.
	 */
	Move collapseChain(List list) {
		if (list.size() == 0)
			return null;
		Move move = (Move) list.get(list.size() - 1);
		int count = 1;

		move.reverse();
		for (int i = list.size() - 1; i > 0; i--) {
			if (((Move) list.get(i)).ToX != ((Move) list.get(i - 1)).ToX
					|| ((Move) list.get(i)).ToY != ((Move) list.get(i - 1)).ToY)
				break;
			((Move) list.get(i - 1)).reverse();
			((Move) list.get(i)).Continue = (Move) list.get(i - 1);
			count++;
		}
		for (int i = 0; i < count; i++)
			list.remove(list.size() - 1);
		return move;
	}

	/**
	 * Side effect: marks the board idle whenever nothing moves.
	 */
	public Boolean isAnimating() {
		Boolean result = showingMove != null;
		if (!result)
			powerEconomy = true;
		return result;
	}

	/**
	 * Moves the cursor without showing it.
	 */
	public void setCursor(int x, int y) {
		cursor = new Point(x, y);
	}

	public void setCursor(Point point) {
		cursor = point;
		cursorIsVisible = true;
	}

	/**
	 * The cursor stays on its piece: a capture goes on from there.
	 */
	public void fixCursor() {
		cursorFixed = true;
	}

	public boolean isContinuingMove() {
		return cursorFixed;
	}

	public Point getSelection() {
		return cursor;
	}

	public boolean hasSelection() {
		return cursorIsVisible;
	}

	public void clearSelection() {
		cursorFixed = false;
		cursorIsVisible = false;
	}

	public void redraw() {
		previewBoard.initDarkSquares();
	}

	/**
	 * A move while another is shown becomes its Continue.
	 */
	public void makeMove(Move move) {
		if (showingMove != null) {
			showingMove.Continue = move;
		} else {
			startMove(move, true);
		}
	}

	void startMove(Move move, boolean record) {
		powerEconomy = false;
		if (record)
			moveList.add(move);
		showingMove = move;
		// The origin empties at once; the destination is written when the move has arrived.
		board.Board[move.FromX][move.FromY] = 1;
		needTransform = move.IsTransform;
		transformAfterMove = !move.IsReversed;
		if (GameState.GlobalSettings.AnimationEnabled) {
			moveAnimStep = 0;
			transformAnimStep = needTransform ? 0 : 255;
		} else {
			moveAnimStep = 100;
			transformAnimStep = 255;
		}
	}

	/**
	 * Marks the pieces of side that can move; with a cell, only that piece and its destinations.
	 * While a capture goes on, only the capturing piece is marked.
	 */
	public void select(boolean side, Point cell) {
		previewBoard.initDarkSquares();
		GameState.CurrentSettings.IsContinuingMove = isContinuingMove();
		List moves = GameState.Engine.listMoves(board, side);
		for (int i = 0; i < moves.size(); i++) {
			Move move = (Move) moves.get(i);
			if (isContinuingMove() && (cell == null || cell.x != move.FromX || cell.y != move.FromY)) {
				continue;
			}
			previewBoard.Board[move.FromX][move.FromY] = move.IsModal ? 11 : 10;
			if (cell != null && move.FromX == cell.x && move.FromY == cell.y) {
				previewBoard.Board[move.ToX][move.ToY] = move.IsModal ? 13 : 12;
			}
		}
	}

	/**
	 * The cell under a point, or (-1, -1) past the right or bottom edge.
	 */
	public Point toCell(int x, int y) {
		int cell = GameState.CurrentSettings.CellSize;
		x = x - GameState.CurrentSettings.BoardBorder;
		y = y - GameState.CurrentSettings.BoardBorder;
		return x / cell < board.SizeX && y / cell < board.SizeY ? new Point(x / cell, y / cell) : new Point(-1, -1);
	}

	/**
	 * Takes back n chains: the first starts moving back now, the rest follow from moveBackList.
	 */
	public void undo(int n) {
		moveBackList.clear();
		if (moveList.size() > 0 && n > 0) {
			while (n != 0 && moveList.size() != 0) {
				moveBackList.add(collapseChain(moveList));
				n--;
			}
			startMove((Move) moveBackList.get(0), false);
			moveBackList.remove(0);
		}
	}

	public boolean canShowLastMove() {
		return moveList.size() > 0 && showingMove == null;
	}

	/**
	 * Marks the cells of the last chain played: where it started and where each step landed.
	 */
	public void showLastMove() {
		previewBoard.initDarkSquares();
		int i = moveList.size() - 1;
		Move move = (Move) moveList.get(i);
		previewBoard.Board[move.ToX][move.ToY] = 12;
		while (i > 0 && ((Move) moveList.get(i - 1)).ToX == move.FromX && ((Move) moveList.get(i - 1)).ToY == move.FromY) {
			i--;
			move = (Move) moveList.get(i);
			previewBoard.Board[move.ToX][move.ToY] = 12;
		}
		previewBoard.Board[move.FromX][move.FromY] = 10;
	}

	void drawBoard(Canvas canvas) {
		canvas.drawPaint(boardPaint);
		if (showingMove != null && moveAnimStep >= 100 && transformAnimStep >= 255) {
			board.applyMove(showingMove);
		}
		int border = GameState.CurrentSettings.BoardBorder;
		canvas.drawBitmap(GameState.CurrentSettings.BoardBitmap, border, border, null);

		for (int x = 0; x < board.SizeX; x++) {
			for (int y = 0; y < board.SizeY; y++) {
				RectF destination = cellRect(x, y);
				switch (previewBoard.Board[x][y]) {
				case 10:
					canvas.drawRoundRect(destination, 10, 10, moveHintPaint);
					break;
				case 11:
					canvas.drawRoundRect(destination, 10, 10, targetPaint);
					break;
				case 12:
					canvas.drawRoundRect(destination, 10, 10, pathPaint);
					break;
				case 13:
					canvas.drawRoundRect(destination, 10, 10, attackPaint);
					break;
				default:
					break;
				}
				int index = mapIndex(board.Board[x][y]);
				if (Dir.isPiece(index)) {
					canvas.drawBitmap(GameState.CurrentSettings.FigureBitmaps[index - 2], null, destination, null);
				}
			}
		}

		drawMovingPiece(canvas);
		if (sfxEnabled) {
			drawParticles(canvas, sfxWin);
		}
		if (cursorIsVisible) {
			drawCursor(canvas);
		}
	}

	/**
	 * Four corners pulse around the cursor cell, each a quarter of the sprite strip.
	 */
	void drawCursor(Canvas canvas) {
		if (cursor.x == -1) {
			return;
		}
		int cell = GameState.CurrentSettings.CellSize;
		int border = GameState.CurrentSettings.BoardBorder;
		int half = cell / 2;
		float[][] corners = { { 0, cursor.x * cell - cursorOffset, cursor.y * cell - cursorOffset },
				{ 2, cursor.x * cell + half + cursorOffset, cursor.y * cell - cursorOffset },
				{ 3, cursor.x * cell - cursorOffset, cursor.y * cell + half + cursorOffset },
				{ 1, cursor.x * cell + half + cursorOffset, cursor.y * cell + half + cursorOffset } };
		int sprite = cursorBitmap.getHeight();
		for (float[] corner : corners) {
			Rect source = new Rect((int) corner[0] * sprite, 0, ((int) corner[0] + 1) * sprite, sprite);
			canvas.drawBitmap(cursorBitmap, source,
					new RectF(border + corner[1], border + corner[2], border + corner[1] + half, border + corner[2] + half), null);
		}
	}

	void drawMovingPiece(Canvas canvas) {
		if (!isAnimating()) {
			return;
		}
		int cell = GameState.CurrentSettings.CellSize;
		int index = mapIndex(showingMove.Who);
		int transformed = Dir.toggleKing(index);
		if (moveAnimStep > 100) {
			moveAnimStep = 100;
		}
		float dx = (showingMove.ToX - showingMove.FromX) * cell * moveAnimStep / 100f;
		float dy = (showingMove.ToY - showingMove.FromY) * cell * moveAnimStep / 100f;
		RectF destination = cellRect(showingMove.FromX, showingMove.FromY);
		destination.offset(dx, dy);
		if (GameState.GlobalSettings.IsJumpOn) {
			// The piece grows towards the middle of the move, by up to a sixth of a cell.
			double curve = moveAnimStep < 50 ? moveAnimStep / 50d : (1d - (moveAnimStep - 50d) / 50d);
			float grow = (float) (curve * cell / 6.0F);
			destination.inset(-grow, -grow);
		}

		if (needTransform) {
			alphaPaint.setAlpha(Math.max(0, 255 - transformAnimStep));
			canvas.drawBitmap(GameState.CurrentSettings.FigureBitmaps[index - 2], null, destination, alphaPaint);
			alphaPaint.setAlpha(Math.min(255, transformAnimStep));
			canvas.drawBitmap(GameState.CurrentSettings.FigureBitmaps[transformed - 2], null, destination, alphaPaint);
			// A move that crowns travels, then fades into the king; an undone crowning fades back
			// first, then travels.
			if (transformAfterMove) {
				if (transformAnimStep >= 255) {
					GameState.Sound.playTransform();
					advance();
				} else if (moveAnimStep >= 100) {
					transformAnimStep += 20;
				} else {
					updateProgress();
				}
			} else if (transformAnimStep < 255) {
				transformAnimStep += 20;
			} else if (moveAnimStep >= 100) {
				advance();
			} else {
				updateProgress();
			}
		} else {
			canvas.drawBitmap(GameState.CurrentSettings.FigureBitmaps[index - 2], null, destination, null);
			if (moveAnimStep >= 100) {
				advance();
			} else {
				updateProgress();
			}
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawBoard(canvas);
	}

	/**
	 * A ball rising from below the board (win) or a drop falling from above it (loss).
	 */
	static class Particle {
		final GameSnapshot owner;
		final boolean rising;
		float x, y, speed;
		int size, range, variant;

		Particle(GameSnapshot owner, boolean rising) {
			this.owner = owner;
			this.rising = rising;
			reset();
		}

		void reset() {
			int width = GameState.CurrentSettings.CellSize * owner.board.SizeX;
			int height = GameState.CurrentSettings.CellSize * owner.board.SizeY;
			if (rising) {
				size = (int) (60 * owner.density);
				range = (int) (90 * owner.density);
				variant = owner.random.nextInt(5);
				x = owner.random.nextInt(width);
				y = height + range + owner.random.nextInt(range);
				speed = -owner.random.nextFloat() * 2.0f - 1.5f;
			} else {
				size = (int) (40 * owner.density);
				range = (int) (78 * owner.density);
				x = owner.random.nextInt(width);
				y = -range - owner.random.nextInt(range * 2);
				speed = owner.random.nextFloat() + 1.0f;
			}
		}
	}
}

/*
 * Draws the checkers board and animates moves. startMove makes a Move current; on each onDraw,
 * drawBoard draws the board, the highlight overlay from previewBoard and the moving piece.
 * drawMovingPiece steps progress and alpha. Once both are complete, the move is applied to board
 * and advance continues with the next link of the move or with the pending queue. history keeps
 * played moves, and replayMoves pulls chains off its end into pending for undo playback.
 * refreshHighlights fills previewBoard from the move generator.
 */
package com.alex.StartActivity.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Board;
import com.alex.StartActivity.checkers.Dir;
import com.alex.StartActivity.checkers.Move;
import com.alex.StartActivity.checkers.RepeatingTimer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BoardView extends View {
	public Board board;
	/**
	 * Moves recorded by startMove when record is true; collapseChain takes them back off the end.
	 */
	public List history = new ArrayList();
	public boolean topToMove = false;
	/**
	 * Overlay of the same size as board, holding the highlight codes 10 to 13 that
	 * refreshHighlights writes and drawBoard reads.
	 */
	public Board previewBoard;
	SelectionMarker cursor;
	public RepeatingTimer ticker;
	/**
	 * Moves queued by replayMoves; advance starts the one at index 0 after current and its next
	 * links have finished.
	 */
	public List pending = new ArrayList();

	Paint moveHintPaint = new Paint();
	Paint targetPaint = new Paint();
	Paint pathPaint = new Paint();
	Paint attackPaint = new Paint();
	Paint whitePaint = new Paint();
	Paint alphaPaint = new Paint();
	Paint boardPaint = new Paint();
	Paint shadowPaint = new Paint();
    public boolean showCursor = false;

	public boolean promoting = false;
	/**
	 * Only read for promoting moves: true means travel then fade, false means fade then travel.
	 */
	public boolean travelsFirst = true;
	// volatile: the move and result tasks wait on their background threads until it is cleared
	public volatile Move current = null;
	/**
	 * Travel in percent; updateProgress can push it past 100, and drawMovingPiece clamps it back.
	 */
	public int progress = 0;
	/**
	 * Promotion fade level from 0 to 255, raised by 20 per draw.
	 */
	public int alpha = 0;

	public Boolean chaining = false;

	public boolean particlesOn = false;
	public boolean winParticles = false;

	public boolean idle = false;

	/**
	 * Number of particles created the first time drawParticles finds the list empty.
	 */
	int particleCount = 10;
	Random random = new Random();
	List particles = new ArrayList();

	/**
	 * Step sizes per tenth of progress, indexed by progress / 10 capped at 9, so travel is slow at
	 * both ends and fastest in the middle.
	 */
	int[] speedTable = { 5, 6, 7, 8, 8, 8, 7, 6, 5, 3 };

	public BoardView(Context context, Board board) {
		super(context);

		this.whitePaint.setColor(Color.WHITE);

		this.moveHintPaint.setARGB(80, 0, 255, 0);
		this.targetPaint.setARGB(100, 0, 255, 0);
		this.pathPaint.setARGB(100, 0, 255, 0);
		this.attackPaint.setARGB(100, 255, 0, 0);
		this.boardPaint.setARGB(255, 180, 80, 14);
		this.shadowPaint.setARGB(128, 0, 0, 0);

		this.board = board;
		this.previewBoard = new Board(board.width, board.height);

		createCursor(context);
		// The timer runs TickTask, which only animates the cursor; the interval comes from
		// settings.animSpeed.
		ticker = new RepeatingTimer(new TickTask(this),
				AppState.settings.animSpeed);
		ticker.start();
	}

	/**
	 * Particles are made once, when the list is empty, so later calls ignore top; each particle
	 * keeps its own flag. The source rectangle is scaled by density and the destination is not. A
	 * particle with top false resets once it falls below board height times cellSize times
	 * density; one with top true resets when fully above the top edge.
	 */
	private void drawParticles(Canvas canvas, boolean top) {
		Rect source;
		RectF destination;

		if (this.particles.size() == 0) {
			for (int i = 0; i < particleCount; i++) {
				this.particles.add(new Particle(this, top));
			}
		}

		for (int i = 0; i < particles.size(); i++) {
			Particle p = (Particle) particles.get(i);
			source = new Rect(0, 0, (int) (AppState.renderer.density * p.width),
					(int) (AppState.renderer.density * p.height));
			destination = new RectF(p.x, p.y, p.x + p.width, p.y + p.height);
			canvas.drawBitmap(p.top ? AppState.renderer.ballBitmaps[p.variant]
					: AppState.renderer.dropBitmap, source, destination, null);
			p.y += p.speed;
			if (!p.top && p.y > AppState.renderer.cellSize * board.height
					* AppState.renderer.density)
				p.reset();
			if (p.top && p.y < -p.height)
				p.reset();
		}
	}

	private void updateProgress() {
		// The 0.0001 keeps distance above zero when fromX equals toX. Compound assignment
		// truncates to int: for a one-column step at progress 0, speed 5 gives 5 / 1.0001, about
		// 4.9995, so progress becomes 4. For a four-column jump, 5 / 4.0001 is below 3, so the
		// floor of 3 applies.
		double distance = Math.abs(this.current.toX - this.current.fromX
				+ 0.0001);
		double speed = this.speedTable[Math.min((int) (this.progress / 10), 9)];
		this.progress += Math.max((1d / distance) * speed, 3);
	}

	/**
	 * Plays a sound for each finished step unless the step is promoted: playEat when newType is
	 * not 1, and otherwise playKingMove for value 2 or 3 and playMove for the rest. A detached
	 * next link starts at once and is recorded unless it is promoted. Otherwise the first pending
	 * move starts unrecorded, or current is cleared.
	 */
	private void advance() {
		boolean record = true;

		if (!current.promoted) {
			if (current.newType != 1) {
				AppState.sound.playEat();
			} else {
				if (current.value == 2
						|| current.value == 3) {
					AppState.sound.playKingMove();
				} else {
					AppState.sound.playMove();
				}
			}
		}

		if (this.current.next != null) {
			Move next = this.current.next;
			this.current.next = null;
			if (next.promoted) {
				record = false;
			}
			this.startMove(next, record);
		} else {
			if (pending.size() == 0) {
				this.current = null;
			} else {
				this.startMove((Move) this.pending.get(0), false);
				this.pending.remove(0);
			}
		}
	}

	/**
	 * With settings.difficulty off, cell codes go through Dir.swapTable for drawing only; board.cells
	 * keeps the unmapped codes.
	 */
	int mapIndex(int index) {
		return (!AppState.settings.difficulty.booleanValue()) ? Dir.swapTable[index] : index;
	}

	/**
	 * Pops the last move, reverses it, and keeps pulling earlier moves while the to square of
	 * list[i], already reversed, equals the to square of list[i-1], which is not yet reversed.
	 * Each pulled move is reversed and linked as the next of the later one. Example: with [M1, M2,
	 * M3], where only M3 and M2 match, it returns M3 with next M2 and leaves [M1]. An empty list
	 * gives null.
	 */
	public Move collapseChain(List list) {
		Move move = list.size() == 0 ? null : (Move) list.get(list.size() - 1);
		int count = 1;

		if (list.size() == 0)
			return null;

		move.reverse();

		for (int i = list.size() - 1; i > 0; i--) {
			if (((Move) list.get(i)).toX != ((Move) list.get(i - 1)).toX
					|| ((Move) list.get(i)).toY != ((Move) list.get(i - 1)).toY)
				break;

			((Move) list.get(i - 1)).reverse();
			((Move) list.get(i)).next = ((Move) list.get(i - 1));
			count++;
		}

		for (int i = 0; i < count; i++)
			list.remove(list.size() - 1);

		return move;
	}

	/**
	 * Also sets idle when no move is current; drawMovingPiece calls it on every draw.
	 */
	public Boolean isMoveAnimating() {
		Boolean result = this.current != null;
		if (!result)
			this.idle = true;
		return result;
	}

	public void setCursorPosition(int x, int y) {
		cursor.position = new Point(x, y);
	}

	/**
	 * Rebuilds the cursor with the current renderer cellSize and density, carrying over its old
	 * position if there was one.
	 */
	public void createCursor(Context context) {
		Point position = null;
		if (this.cursor != null) {
			position = this.cursor.position;
		}

		this.cursor = new SelectionMarker(context, AppState.renderer.cellSize,
				AppState.renderer.density);
		if (position != null) {
			setCursorPosition(position.x, position.y);
		}
	}

	void drawBoard(Canvas canvas) {
		canvas.drawPaint(boardPaint);
		Rect source;
		RectF destination;

		// Applying the move at the start of the draw in which both progress and alpha are complete
		// puts it on board before drawMovingPiece advances past it.
		if (this.current != null) {
			if (this.progress >= 100 && this.alpha >= 255) {
				this.board.applyMove(this.current);
			}
		}

		source = new Rect(0, 0, board.width * AppState.renderer.cellSize, board.height
				* AppState.renderer.cellSize);
		destination = new RectF(AppState.renderer.margin, AppState.renderer.margin,
				board.width * AppState.renderer.cellSize + AppState.renderer.margin,
				board.height * AppState.renderer.cellSize + AppState.renderer.margin);
		canvas.drawBitmap(AppState.renderer.boardBitmap, source, destination, null);

		for (int x = 0; x < board.width; x++) {
			for (int y = 0; y < board.height; y++) {
				int index = mapIndex(board.cells[x][y]);
				index = (index != 0) ? 1 : 0;

				source = new Rect((int) (index * AppState.renderer.density * AppState.renderer.tileSize),
						0,
						(int) ((index + 1) * AppState.renderer.density * AppState.renderer.tileSize),
						(int) (AppState.renderer.density * AppState.renderer.tileSize));

				destination = new RectF(
						x * AppState.renderer.cellSize + AppState.renderer.margin,
						y * AppState.renderer.cellSize + AppState.renderer.margin,
						(x + 1) * AppState.renderer.cellSize + AppState.renderer.margin,
						(y + 1) * AppState.renderer.cellSize + AppState.renderer.margin);

				// 10 and 11 mark a movable piece without and with a capture; 12 and 13 mark
				// targets of the selected piece; 13 is drawn in red.
				switch (previewBoard.cells[x][y]) {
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

				index = mapIndex(board.cells[x][y]);
				if (Dir.isPiece(index)) {
					// Piece codes start at 2, so subtracting 2 selects the column in figureBitmap;
					// for example, mapped code 4 takes column 2, starting at 2 * density *
					// tileSize.
					index -= 2;
					source = new Rect(
							(int) (index * AppState.renderer.density * AppState.renderer.tileSize),
							0,
							(int) ((index + 1) * AppState.renderer.density * AppState.renderer.tileSize),
							(int) (AppState.renderer.density * AppState.renderer.tileSize));

					destination = new RectF(
							x * AppState.renderer.cellSize + AppState.renderer.margin,
							y * AppState.renderer.cellSize + AppState.renderer.margin,
							(x + 1) * AppState.renderer.cellSize + AppState.renderer.margin,
							(y + 1) * AppState.renderer.cellSize + AppState.renderer.margin);

					canvas.drawBitmap(AppState.renderer.figureBitmap, source, destination, null);
				}

			}
		}

		drawMovingPiece(canvas);

		if (this.particlesOn) {
			drawParticles(canvas, this.winParticles);
		}

		if (this.showCursor) {
			this.cursor.draw(canvas);
		}
	}

	public void setCursor(Point point) {
		this.cursor.position = point;
		this.showCursor = true;
	}

	/**
	 * While a move is particlesOn, the new one becomes its next and replaces any earlier next.
	 */
	public void queuePiece(Move move) {
		if (this.current != null) {
			this.current.next = move;
		} else {
			startMove(move, true);
		}
	}

	public void startMove(Move move, boolean record) {
		this.idle = false;

		if (record)
			this.history.add(move);

		this.current = move;
		// Writes code 1 into the source cell before travel; the moving piece is drawn separately
		// from current.value until applyMove runs.
		this.board.cells[move.fromX][move.fromY] = 1;
		this.promoting = move.promotes;
		// Promoted steps fade before they travel. Without animation the move starts complete and is
		// applied on the next draw.
		this.travelsFirst = !(move.promoted);

		if (AppState.settings.soundOn) {
			this.progress = 0;
			// Promoting moves start at alpha 0 so that the old image fades out and the promoted
			// one fades in.
			if (this.promoting) {
				alpha = 0;
			} else {
				alpha = 255;
			}
		} else {
			this.progress = 100;
			this.alpha = 255;
		}
	}

	/**
	 * Clears the overlay, then marks each origin with 10 or 11 and, for the selected square only,
	 * each target with 12 or 13; a target mark can overwrite an origin mark.
	 */
	public void refreshHighlights(boolean side, Point selectedSquare) {
		Move move;
		previewBoard.clearBoard();
		List moves = AppState.moveGenerator.listMoves(this.board, side, isChaining());
		for (int i = 0; i < moves.size(); i++) {
			move = (Move) moves.get(i);
			// While a capture chain is under way only the selected square's moves are marked
			if (isChaining() && (selectedSquare == null || 
					selectedSquare.x != move.fromX || selectedSquare.y != move.fromY)) {
				continue;
			}
			this.previewBoard.cells[move.fromX][move.fromY] = move.hasCapture ? 11
					: 10;
			if (selectedSquare != null && move.fromX == selectedSquare.x
					&& move.fromY == selectedSquare.y) {
				this.previewBoard.cells[move.toX][move.toY] = move.hasCapture ? 13
						: 12;
			}
		}
	}

	/**
	 * Returns (-1, -1) outside the board, margins included. Example: margin 10, cellSize 50, x 130 gives
	 * column (130 - 10) / 50 = 2.
	 */
	public Point pointToCell(int x, int y) {
		x = x - AppState.renderer.margin;
		y = y - AppState.renderer.margin;
		Point destination = (x >= 0 && y >= 0 && x / AppState.renderer.cellSize < board.width && y / AppState.renderer.cellSize < board.height) ? 
				new Point(x / AppState.renderer.cellSize, y / AppState.renderer.cellSize) : new Point(-1, -1);

		return destination;
	}

	public Boolean isCursorVisible() {
		return this.showCursor;
	}

	/**
	 * Undo playback: discards pending, then collapses up to amount chains off history into pending
	 * and starts the first one at once without recording it. Example: amount 2 with three single
	 * moves in history queues the last and the second to last, starts the last, and leaves one in
	 * pending. The undo counters rise once per call that has history and a positive amount.
	 */
	public void replayMoves(int amount) {
		pending.clear();

		if (history.size() > 0 && amount > 0) {
			AppState.renderer.undoCount++;
			AppState.renderer.undoTotal++;

			while (amount != 0 && history.size() != 0) {
				pending.add(collapseChain(history));
				amount--;
			}

			this.startMove((Move) pending.get(0), false);
			pending.remove(0);
		}

	}

	void drawMovingPiece(Canvas canvas) {
		if (isMoveAnimating()) {
			int index = mapIndex(current.value);
			// promotedIndex is the king-toggled image, used as the fade-in target when promoting.
			int promotedIndex = Dir.toggleKing(index);

			index -= 2;
			promotedIndex -= 2;

			Rect source = new Rect((int) (index * AppState.renderer.density * AppState.renderer.tileSize), 0, 
					(int) ((index + 1) * AppState.renderer.density * AppState.renderer.tileSize), 
					(int) (AppState.renderer.density * AppState.renderer.tileSize));
			int x = current.fromX;
			int y = current.fromY;
			float vx = AppState.renderer.margin, vy = AppState.renderer.margin;

			if (this.progress > 100) {
				this.progress = 100;
			}

			// Integer pixel offset. Example: cellSize 60, fromX 2, toX 4, progress 50 gives vx =
			// margin + (2 * 60 * 50) / 100 = margin + 60, one cell along.
			vx += ((current.toX - current.fromX) * AppState.renderer.cellSize * this.progress) / 100;
			vy += ((current.toY - current.fromY) * AppState.renderer.cellSize * this.progress) / 100;

			RectF destination;

			if (AppState.settings.musicOn) {
				// curve rises from 0 to 1 by progress 50 and falls back, so qx = (size - 1) *
				// cellSize / 6. With cellSize 60, the piece is 10 px larger on each side at the
				// midpoint.
				double curve = this.progress < 50 ? this.progress / 50d
						: (1d - (this.progress - 50d) / 50d);
				float size = (float) (curve + 1d);

				// Grows the piece towards the middle of the move
				float qx = -(AppState.renderer.cellSize - size * AppState.renderer.cellSize)
						/ 6.0F;

				destination = new RectF(vx + AppState.renderer.cellSize * x - qx, vy + AppState.renderer.cellSize
						* y - qx, vx + AppState.renderer.cellSize * (x + 1) + qx, vy
						+ AppState.renderer.cellSize * (y + 1) + qx);

			} else {
				destination = new RectF(vx + AppState.renderer.cellSize * x, vy + AppState.renderer.cellSize * y, vx
						+ AppState.renderer.cellSize * (x + 1), vy + AppState.renderer.cellSize * (y + 1));
			}

			Rect source2;

			if (this.promoting) {
				// The old image is drawn with alpha 255 - alpha and the new one with alpha, so
				// they cross-fade.
				source2 = new Rect((int) (promotedIndex * AppState.renderer.density * AppState.renderer.tileSize), 0, (int) (
						(promotedIndex + 1) * AppState.renderer.density * AppState.renderer.tileSize), (int) (AppState.renderer.density * AppState.renderer.tileSize));
				alphaPaint.setAlpha(Math.max(0, 255 - this.alpha));
				canvas.drawBitmap(AppState.renderer.figureBitmap, source, destination, alphaPaint);

				alphaPaint.setAlpha(Math.min(255, this.alpha));
				canvas.drawBitmap(AppState.renderer.figureBitmap, source2, destination, alphaPaint);
			} else {
				canvas.drawBitmap(AppState.renderer.figureBitmap, source, destination, null);
			}
			// One step per draw. Travel first: progress rises to 100, then alpha rises by 20 per
			// draw (13 draws from 0 to 260), then the transform sound plays and advance runs. Fade
			// first: alpha goes up first, then travel, then advance without the transform sound.
			if (this.promoting) {
				if (this.travelsFirst) {
					if (this.alpha >= 255) {
						AppState.sound.playTransform();
						advance();
					} else if (this.progress >= 100) {
						this.alpha += 20;
					} else {
						updateProgress();
					}
				} else {
					if (this.alpha < 255) {
						this.alpha += 20;
					} else if (this.progress >= 100) {
						this.advance();
					} else {
						updateProgress();
					}
				}
			} else {
				if (this.progress >= 100) {
					this.advance();
				} else {
					updateProgress();
				}
			}
		}
	}

	public void endChain() {
		this.chaining = false;
		this.showCursor = false;
	}

	public Point getCursorPosition() {
		return this.cursor.position;
	}

	public void startChain() {
		// While chaining is set, refreshHighlights asks the generator for chain moves and marks
		// only the moves of the selected square.
		this.chaining = true;
	}

	public boolean isChaining() {
		return this.chaining;
	}

	public void clearHighlights() {
		previewBoard.clearBoard();
	}

	@Override
	public void onDraw(Canvas canvas) {
		drawBoard(canvas);
	}
}

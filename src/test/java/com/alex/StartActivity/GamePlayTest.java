package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Move;
import com.alex.StartActivity.checkers.Preset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing from the pre-game menu: against the computer, two players, captures and promotion. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest extends GameTestBase {
	static final String START = " x x x x/x x x x / x x x x/. . . . / . . . ./o o o o / o o o o/o o o o /";

	@Test
	public void againstComputerWithUndo() {
		GameActivity g = start(0, 1, 0);
		settle(g);
		assertEquals(START, rows(g));
		tap(g, 2, 5);
		// the selected man shows its two moves
		assertEquals(10, g.board.previewBoard.cells[2][5]);
		assertEquals(12, g.board.previewBoard.cells[1][4]);
		assertEquals(12, g.board.previewBoard.cells[3][4]);
		tap(g, 3, 4);
		g.board.draw(new Canvas());
		assertTrue(g.board.progress > 0 && g.board.progress < 100);
		settle(g);
		// the computer answered with a man of its own
		assertEquals(2, g.board.history.size());
		assertEquals(2, ((Move) g.board.history.get(1)).value);
		assertFalse(g.board.topToMove);
		assertTrue(texts(g.statusView).contains("Move: "));
		RectF undo = g.statusView.getIconRect();
		touch(g.statusView, undo.centerX(), undo.centerY());
		settle(g);
		assertEquals(START, rows(g));
		assertEquals(0, g.board.history.size());
	}

	@Test
	public void everyPresetAndOwnRulesPlayOnTheirBoard() {
		// own rules (0) on the 10x8 board, then the six presets
		AppState.settings.preset = new Preset(false, false, false, false, false, 4);
		int[][] sizes = { { 10, 8 }, { 8, 8 }, { 10, 10 }, { 10, 10 }, { 8, 8 }, { 8, 8 }, { 12, 12 } };
		for (int rules = 0; rules <= 6; rules++) {
			GameActivity g = start(0, rules, 0);
			settle(g);
			assertEquals(sizes[rules][0], g.board.board.width);
			assertEquals(sizes[rules][1], g.board.board.height);
			Move move = (Move) AppState.moveGenerator.listMoves(g.board.board, false).get(0);
			tap(g, move.fromX, move.fromY);
			tap(g, move.toX, move.toY);
			settle(g);
			assertEquals(2, g.board.history.size());
			g.finish();
		}
	}

	@Test
	public void computerAtEachDifficulty() {
		for (int depth = 0; depth <= 4; depth++) {
			AppState.settings.minDepth = depth;
			GameActivity g = start(0, 1, 0);
			settle(g);
			put(g, "", "", "     x", "", "   o", "", "", "o");
			tap(g, 0, 7);
			tap(g, 1, 6);
			settle(g);
			// from depth 1 on the computer sees that (4,3) loses its man
			String row3 = rows(g).substring(27, 36);
			assertTrue(depth + row3, row3.equals(". . . x /") || depth == 0 && row3.equals(". . x . /"));
			g.finish();
		}
	}

	@Test
	public void twoPlayersTakeTurnsAndUndoOne() {
		GameActivity g = start(1, 1, 0);
		settle(g);
		tap(g, 2, 5);
		tap(g, 3, 4);
		settle(g);
		// now the top side is to move: its men answer taps, the bottom ones do not
		tap(g, 3, 4);
		assertFalse(g.board.isCursorVisible());
		tap(g, 1, 2);
		tap(g, 2, 3);
		settle(g);
		assertEquals(2, g.board.history.size());
		RectF undo = g.statusView.getIconRect();
		touch(g.statusView, undo.centerX(), undo.centerY());
		settle(g);
		assertEquals(1, g.board.history.size());
		assertEquals(" x x x x/x x x x / x x x x/. . . . / . o . ./o . o o / o o o o/o o o o /", rows(g));
		tap(g, 1, 2);
		tap(g, 0, 3);
		settle(g);
		assertEquals('x', rows(g).charAt(27));
	}

	@Test
	public void captureChainPromotesAsTheRulesSay() {
		// Russian rules: the man is crowned on the last row and goes on capturing as a king
		GameActivity g = start(1, 1, 0);
		settle(g);
		put(g, "       x", "    x", " x   o");
		tap(g, 5, 2);
		tap(g, 3, 0);
		settle(g);
		assertTrue(g.board.isChaining());
		assertEquals(5, g.board.board.cells[3][0]);
		tap(g, 0, 3);
		settle(g);
		assertEquals(" . . . x/. . . . / . . . ./O . . . /", rows(g).substring(0, 36));
		// International rules: no crowning on the way, the man is crowned when the move ends there
		g = start(1, 2, 0);
		settle(g);
		put(g, "         x", "    x", " x   o");
		tap(g, 5, 2);
		tap(g, 3, 0);
		settle(g);
		assertFalse(g.board.isChaining());
		assertEquals(5, g.board.board.cells[3][0]);
		assertEquals(2, g.board.board.cells[1][2]);
	}

	@Test
	public void captureIsMandatoryAndLongestWhereTheRulesSay() {
		String[] position = { "", "", "   x", "", "   x x", "    o", "", "o" };
		// short kings, longest capture: the single capture is refused, the double one taken
		GameActivity g = start(1, 4, 0);
		settle(g);
		put(g, position);
		tap(g, 0, 7);
		tap(g, 1, 6);
		tap(g, 4, 5);
		tap(g, 6, 3);
		assertEquals(null, g.board.current);
		tap(g, 2, 3);
		settle(g);
		tap(g, 4, 1);
		settle(g);
		assertEquals(" . . . ./. . o . / . . . ./. . . . / . . x ./. . . . / . . . ./o . . . /", rows(g));
		// free choice of capture: the single capture is taken, quiet moves still are not
		g = start(1, 3, 0);
		settle(g);
		put(g, position);
		tap(g, 0, 7);
		tap(g, 1, 6);
		assertEquals(null, g.board.current);
		tap(g, 4, 5);
		tap(g, 6, 3);
		assertNotNull(g.board.current);
	}

	@Test
	public void aChainBegunUnderTheLongestCaptureRuleGoesOnToItsEnd() {
		// the man at (0,7) takes three, the one at (7,6) two: after two captures the first goes on
		GameActivity g = start(0, 4, 0);
		settle(g);
		put(g, "", "", "     x", "      x", "   x", "      x", " x     o", "o");
		tap(g, 7, 6);
		tap(g, 5, 4);
		assertNull(g.board.current);
		tap(g, 0, 7);
		tap(g, 2, 5);
		settle(g);
		tap(g, 4, 3);
		settle(g);
		assertEquals(13, g.board.previewBoard.cells[6][1]);
		assertEquals(2, g.board.history.size());
		tap(g, 6, 1);
		settle(g);
		// three men taken, then the computer's answer
		assertEquals(" . . . ./. . . o / . . . ./", rows(g).substring(0, 27));
		assertEquals(4, g.board.history.size());
	}

	@Test
	public void aChainUnderTheLongestCaptureRuleGoesOnlyAlongItsOwnLongestBranch() {
		// from (2,5) the man may take (1,4) and stop, or take (3,4) and then (5,2)
		GameActivity g = start(1, 4, 0);
		settle(g);
		put(g, "", "", "     x", "", " x x", "", " x", "o");
		tap(g, 0, 7);
		tap(g, 2, 5);
		settle(g);
		assertEquals(1, g.board.previewBoard.cells[0][3]);
		assertEquals(13, g.board.previewBoard.cells[4][3]);
		tap(g, 0, 3);
		assertNull(g.board.current);
		tap(g, 4, 3);
		settle(g);
		tap(g, 6, 1);
		settle(g);
		assertEquals(" . . . ./. . . o / . . . ./. . . . / x . . ./. . . . / . . . ./. . . . /", rows(g));
	}

	@Test
	public void withoutMandatoryCaptureTheTurnPassesAfterACapture() {
		AppState.settings.preset = new Preset(false, false, false, false, false, 2);
		GameActivity g = start(1, 0, 0);
		settle(g);
		put(g, "", "", "", "", "   x", "", " x     o", "o");
		tap(g, 0, 7);
		tap(g, 2, 5);
		settle(g);
		// the capture could go on, but the top side is to move
		tap(g, 7, 6);
		tap(g, 6, 5);
		settle(g);
		assertEquals(3, g.board.board.cells[7][6]);
	}
}

/*
 * Checks the checkers model without any screens: the starting layout, copying and turning a Board,
 * applying and undoing a capture on both players' views, the rule presets and the Elo arithmetic.
 * Each test builds its own boards. The only shared state is GameState.GlobalSettings, which the
 * first test sets before it lays out the start position.
 */
package com.alex.StartActivity.Logic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

	@Test
	public void startPositionFillsThreeRowsOfDarkSquaresEachSide() {
		GameState.GlobalSettings = new Settings();
		Board board = new Board(8, 8);
		board.setupStartPosition();
		// Three rows of four dark squares per side give 3 × 4 = 12 pieces each.
		assertEquals(12, board.TotalBlackCount);
		assertEquals(12, board.TotalWhiteCount);
		assertEquals(2, board.Board[1][0]);
		assertEquals(0, board.Board[0][0]);
		assertEquals(1, board.Board[0][3]);
		assertEquals(0, board.Board[1][3]);
		assertEquals(3, board.Board[0][5]);
		assertEquals(3, board.Board[7][6]);
	}

	@Test
	public void copyIsIndependentAndRotationSwapsSidesAndKeepsSquares() {
		Board board = new Board(8, 8);
		board.initDarkSquares();
		board.Board[1][0] = 2;
		board.Board[2][3] = 5;
		// The copy constructor must give the copy its own rows: writing 1 into copy[1][0] leaves
		// the original's 2 in place.
		Board copy = new Board(board);
		assertArrayEquals(board.Board, copy.Board);
		copy.Board[1][0] = 1;
		assertEquals(2, board.Board[1][0]);

		// rotate maps cell (i, j) to (7 − i, 7 − j) and swaps values 2↔3 and 4↔5, leaving 0 and 1
		// as they are. So the 2 at [1][0] becomes 3 at [6][7], and the 5 at [2][3] becomes 4 at
		// [5][4].
		board.rotate();
		assertEquals(3, board.Board[6][7]);
		assertEquals(4, board.Board[5][4]);
		assertEquals(1, board.Board[1][0]);
		assertEquals(0, board.Board[0][0]);
		assertEquals(1, board.Board[0][1]);
	}

	@Test
	public void captureWithPromotionIsUndoneAndMirrorsOntoTheRotatedBoard() {
		Board board = new Board(8, 8);
		board.initDarkSquares();
		board.Board[2][5] = 2;
		board.Board[3][6] = 3;
		Board rotated = new Board(board);
		rotated.rotate();

		// The 2 at [2][5] jumps the 3 at [3][6] and lands on [4][7]. After applyMove, the landing
		// square holds 4 and the jumped square holds 1.
		Move move = new Move(2, 5, 4, 7, 0, 2, true, 3, 3, 6);
		board.applyMove(move);
		assertEquals(4, board.Board[4][7]);
		assertEquals(1, board.Board[3][6]);

		// The opponent's view of the same move, as sent over the network.
		Move mirrored = new Move(move);
		// mirror(8, 8) rewrites the move for the turned board, so applying it to rotated must give
		// the same cells as turning the played board afterwards.
		mirrored.mirror(8, 8);
		rotated.applyMove(mirrored);
		Board expected = new Board(board);
		expected.rotate();
		assertArrayEquals(expected.Board, rotated.Board);

		// reverse makes the same Move undo itself: the piece returns to [2][5] as 2, the captured
		// 3 reappears and the landing square is 1 again.
		move.reverse();
		board.applyMove(move);
		assertEquals(2, board.Board[2][5]);
		assertEquals(3, board.Board[3][6]);
		assertEquals(1, board.Board[4][7]);
	}

	@Test
	public void presetsDifferInRulesAndBoardSize() {
		GameRulesSet international = GameRulesSet.getPreset(2);
		assertEquals(1, international.BoardSize);
		assertTrue(international.MustEatMax);
		GameRulesSet shortKings = GameRulesSet.getPreset(4);
		assertFalse(shortKings.LongDamkaMoves);
		assertFalse(shortKings.CanEatBack);
		assertEquals(0, GameRulesSet.getPreset(6).BoardSize);
		// getPreset(7) has to throw IndexOutOfBoundsException; reaching the AssertionError means a
		// preset 7 exists.
		try {
			GameRulesSet.getPreset(7);
			throw new AssertionError("preset 7 exists");
		} catch (IndexOutOfBoundsException expectedFailure) {
		}
	}

	@Test
	public void eloChangeFollowsTheExpectedScore() {
		// Equal ratings give an expected score of 0.5. With 32 as the factor, a win gains 32 × 0.5
		// = 16, a draw gains nothing and a loss gives up 16.
		assertEquals(16.0F, EloFormatter.ratingChange(1200, 32, 1200, 1.0F), 0.001F);
		assertEquals(0.0F, EloFormatter.ratingChange(1200, 32, 1200, 0.5F), 0.001F);
		assertEquals(-16.0F, EloFormatter.ratingChange(1200, 32, 1200, 0.0F), 0.001F);
		// Against 1600 the expected score is 1 / (1 + 10^(400/400)) = 1/11, so a win gains 32 ×
		// 10/11 ≈ 29.09.
		float upset = EloFormatter.ratingChange(1200, 32, 1600, 1.0F);
		assertEquals(29.09F, upset, 0.01F);
		// What the winner gains the loser gives up.
		assertEquals(-upset, EloFormatter.ratingChange(1600, 32, 1200, 0.0F), 0.001F);
		assertEquals(EloFormatter.InitialRating, EloFormatter.round(0.0F), 0.0F);
		// round keeps two decimals, so 1234.5678 becomes 1234.57.
		assertEquals(1234.57F, EloFormatter.round(1234.5678F), 0.0001F);
	}
}

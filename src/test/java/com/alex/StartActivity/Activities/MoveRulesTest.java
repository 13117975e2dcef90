package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameRulesSet;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Move;
import com.alex.StartActivity.Logic.MoveEngine;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.ScreenTest;
import com.alex.StartActivity.ui.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The second version's move rules: what each rules preset allows, and what a move leads to. */
@RunWith(RobolectricTestRunner.class)
public class MoveRulesTest extends ScreenTest {
	final MoveEngine engine = new MoveEngine();

	@Before
	public void setUp() {
		GameState.GlobalSettings = new Settings();
		GameState.CurrentSettings = new AppConfig();
	}

	static Board board(String... rows) {
		Board board = new Board(8, 8);
		Play.place(board, rows);
		return board;
	}

	List lower(Board board) {
		return engine.listMoves(board, false);
	}

	@Test
	public void eachPresetAllowsItsOwnMoves() {
		for (int preset = 0; preset < 7; preset++) {
			GameRulesSet rules = GameRulesSet.getPreset(preset);
			GameState.CurrentSettings.GameRulesSet = rules;
			// A man takes backwards only where the rules allow it; a capture must be taken.
			List moves = lower(board("", "", "", "", "...w", "....b", "", ""));
			assertEquals(rules.CanEatBack ? 1 : 2, moves.size());
			assertEquals(rules.CanEatBack, ((Move) moves.get(0)).IsModal);
			// A king flies over the whole diagonal, or steps.
			assertEquals(rules.LongDamkaMoves ? 7 : 1, lower(board(".b", "", "", "", "", "", "", "W")).size());
			// With the longest capture rule only chains of two stay.
			int shortest = 2;
			for (Object move : lower(board(".b", "", "...b", "", ".b.b", "w.w", "", ""))) {
				shortest = Math.min(shortest, ((Move) move).getChainLength());
			}
			assertEquals(rules.MustEatMax ? 2 : 1, shortest);
			// Crowning in a capture waits until the man stops where the rules say so.
			moves = lower(board("", "..b", ".w", "", "", "", "", "b"));
			assertEquals(!rules.KingIfStop, ((Move) moves.get(0)).IsTransform);
			moves = lower(board("", "w", "", "", "", "", "", "b"));
			assertTrue(((Move) moves.get(0)).IsTransform);
		}
	}

	@Test
	public void chainsCrownOnTheWayAndGoOnUnderwayWhateverIsLonger() {
		GameState.CurrentSettings.GameRulesSet = GameRulesSet.getPreset(1);
		// Crowned at (3,0), the man goes on as a king to take a man far along the other diagonal;
		// crowned only on stopping, it stays a man and stops there.
		Board board = board("", "..b", ".w", "......b", "", "", "", "");
		Move chain = (Move) lower(board).get(0);
		assertTrue(chain.IsTransform);
		assertEquals(5, chain.Continue.Who);
		assertEquals(7, chain.Continue.ToX);
		GameState.CurrentSettings.GameRulesSet = GameRulesSet.getPreset(3);
		assertEquals(1, ((Move) lower(board).get(0)).getChainLength());

		GameState.CurrentSettings.GameRulesSet = GameRulesSet.getPreset(4);
		board = board(".b", "", "", "....b", "", "..b...b", ".w.....w", "");
		Move first = engine.validate(board, new Move(1, 6, 3, 4, 1, 3, false), false);
		assertNotNull(first);
		assertTrue(engine.canContinueCapture(board, first));
		board.applyMove(first);
		Move next = new Move(3, 4, 5, 2, 1, 3, false);
		assertNull(engine.validate(board, next, false));
		GameState.CurrentSettings.IsContinuingMove = true;
		assertNotNull(engine.validate(board, next, false));
	}

	@Test
	public void moveStatusTellsWhoWonOrWhetherTheCaptureGoesOn() {
		GameState.CurrentSettings.GameRulesSet = GameRulesSet.getPreset(1);
		Board board = board("", "", "", "..b", "...w", "", "", "");
		assertEquals(2, engine.getMoveStatus(board, new Move(2, 3, 4, 5, 4, 2, false, 3, 3, 4), true));
		assertEquals(1, engine.getMoveStatus(board, new Move(3, 4, 1, 2, 4, 3, false, 2, 2, 3), false));
		// The upper man is left without a move on the last row.
		assertEquals(1, engine.getMoveStatus(board("", "", "", "", "", "", "...w", "b"), new Move(3, 6, 2, 5, 1, 3, false), false));
		board = board("", "", "", "..b", "", "..b", ".w", "b");
		assertEquals(4, engine.getMoveStatus(board, new Move(1, 6, 3, 4, 4, 3, false, 2, 2, 5), false));
		assertEquals(3, engine.getMoveStatus(board, new Move(1, 6, 0, 5, 1, 3, false), false));
	}

	@Test
	public void computerKeepsItsPiecesInClassicAndGivesThemAwayInGiveaway() {
		GameState.CurrentSettings.GameRulesSet = GameRulesSet.getPreset(1);
		GameState.GlobalSettings.MaxDeepLevel = 1;
		Board board = board("", "..b", "", "....w", "", "", "", "");
		GameState.GlobalSettings.GameType = 0;
		assertEquals(1, engine.findBestMove(board, true).ToX);
		GameState.GlobalSettings.GameType = 4;
		assertEquals(3, engine.findBestMove(board, true).ToX);
	}
}

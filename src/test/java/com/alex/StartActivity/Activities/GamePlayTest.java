package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Move;
import com.alex.StartActivity.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Games on one device, started from the pre-game menu: each game type and its rules. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest extends ScreenTest {

	@Test
	public void everyTypeAndRulesPresetStartsFromTheMenuAndPlays() {
		int[] sizes = { 8, 8, 10, 8, 8, 8, 12 };
		for (int rules = 0; rules < 7; rules++) {
			Play p = Play.start(1, rules, 0, 1);
			assertEquals(sizes[rules], p.view.board.SizeX);
			assertEquals(sizes[rules] == 8 ? 12 : sizes[rules] == 10 ? 20 : 24, p.view.board.TotalWhiteCount);
			Move first = (Move) GameState.Engine.listMoves(p.view.board, false).get(0);
			p.move(first.FromX, first.FromY, first.ToX, first.ToY);
			assertEquals(3, p.cell(first.ToX, first.ToY));
			assertFalse(GameState.CurrentSettings.PlayerOneMoves);
		}
		// Against the computer, two players, computer against computer; classic, giveaway, survival.
		for (int type : new int[] { 0, 1, 3, 4, 5, 7, 8, 9, 10 }) {
			Play p = Play.start(type, 1, 0, 1);
			if (type == 3 || type == 7 || type == 10) {
				p.tap(0, 5);
				assertEquals(1, p.tasks.size());
				p.runTask();
				assertEquals(1, p.view.moveList.size());
			} else {
				p.move(0, 5, 1, 4);
				assertEquals(3, p.cell(1, 4));
				assertEquals(type == 1 || type == 5 || type == 9 ? 1 : 2, p.view.moveList.size());
			}
		}
	}

	@Test
	public void movablePiecesAreMarkedAndOnlyLegalMovesAreMade() {
		Play p = Play.start(0, 1, 0, 1);
		Board marks = (Board) Play.field(p.view, "previewBoard");
		assertEquals(10, marks.Board[2][5]);
		assertEquals(1, marks.Board[1][6]);
		p.position(".b", "", "", "", "...b", "..w...w", "", "");
		// A capture is due: only the man that can take is marked, and the other may not step.
		assertEquals(11, marks.Board[2][5]);
		assertEquals(1, marks.Board[6][5]);
		p.move(6, 5, 5, 4);
		assertEquals(3, p.cell(6, 5));
		p.tap(2, 5);
		assertEquals(13, marks.Board[4][3]);
		p.move(2, 3);
		assertEquals(3, p.cell(2, 5));
		p.move(4, 3);
		assertEquals(1, p.cell(3, 4));
	}

	@Test
	public void computerTakesTheKingWithoutLookingAheadAndTheSafeManFromLevelOne() {
		for (int level = 0; level < 5; level++) {
			Play p = Play.start(0, 1, 0, level);
			p.position(
					".....b.b",
					"..b.b...",
					"...b....",
					"..W.w...",
					"........",
					"w.......",
					"........",
					"......w.");
			p.move(6, 7, 7, 6);
			// Taking the king at (2,3) lands where the man at (0,5) takes back.
			assertEquals(level == 0 ? 1 : 5, p.cell(2, 3));
			assertEquals(level == 0 ? 3 : 1, p.cell(4, 3));
			assertEquals(2, p.cell(level == 0 ? 1 : 5, 4));
			assertFalse(p.view.currentMoveIsComp);
		}
	}

	@Test
	public void longestCaptureIsForcedAndGoesOnToItsEnd() {
		Play p = Play.start(1, 4, 0, 1);
		p.position(
				".b......",
				"........",
				"........",
				"....b...",
				"........",
				"..b...b.",
				".w.....w",
				"........");
		// The man at (1,6) may not step: both lower men have a capture of two.
		p.move(1, 6, 0, 5);
		assertEquals(3, p.cell(1, 6));
		p.move(1, 6, 3, 4);
		assertTrue(p.view.isContinuingMove());
		// The other man's capture is as long, yet the one under way goes on.
		assertEquals(13, ((Board) Play.field(p.view, "previewBoard")).Board[5][2]);
		p.move(5, 2);
		assertEquals(3, p.cell(5, 2));
		assertEquals(1, p.cell(4, 3));
		assertFalse(GameState.CurrentSettings.PlayerOneMoves);
	}

	@Test
	public void aCaptureUnderWayGoesOnlyAlongItsOwnLongestBranch() {
		Play p = Play.start(1, 4, 0, 1);
		p.position(
				"........",
				"........",
				".....b..",
				"........",
				".b.b....",
				"........",
				".b......",
				"w.......");
		p.move(0, 7, 2, 5);
		Board marks = (Board) Play.field(p.view, "previewBoard");
		assertEquals(1, marks.Board[0][3]);
		assertEquals(13, marks.Board[4][3]);
		// The shorter branch, taking (1,4) and stopping, is refused.
		p.move(0, 3);
		assertEquals(3, p.cell(2, 5));
		p.move(4, 3, 6, 1);
		assertEquals("2 1 1 1 3", p.cell(1, 4) + " " + p.cell(1, 6) + " " + p.cell(3, 4) + " " + p.cell(5, 2) + " " + p.cell(6, 1));
		assertFalse(GameState.CurrentSettings.PlayerOneMoves);
	}

	@Test
	public void aManCrownedInACaptureGoesOnAsAKingUnlessTheRulesCrownOnlyOnStopping() {
		for (int rules : new int[] { 1, 3 }) {
			Play p = Play.start(1, rules, 0, 1);
			p.position(
					"........",
					"....b.b.",
					"...w....",
					"........",
					".......b",
					"........",
					"........",
					"........");
			p.move(3, 2, 5, 0);
			assertEquals(rules == 1 ? 5 : 3, p.cell(5, 0));
			p.move(7, 2);
			assertEquals(rules == 1 ? 5 : 3, p.cell(7, 2));
			assertFalse(GameState.CurrentSettings.PlayerOneMoves);
			// Undone, the whole capture goes back and the king is a man again.
			p.undo();
			assertEquals("3 2 2 1", p.cell(3, 2) + " " + p.cell(4, 1) + " " + p.cell(6, 1) + " " + p.cell(7, 2));
			p.move(3, 2, 5, 0, 7, 2);
			// Stopping on the last row crowns under both rules.
			p.move(7, 4, 6, 5);
			p.move(7, 2, 6, 1);
			p.move(6, 5, 5, 6);
			p.move(6, 1, rules == 1 ? 3 : 5, rules == 1 ? 4 : 0);
			assertEquals(5, p.cell(rules == 1 ? 3 : 5, rules == 1 ? 4 : 0));
		}
	}

	@Test
	public void computerPlaysComputerWithoutTaps() {
		Play p = Play.start(3, 1, 0, 1);
		p.position(
				"........",
				"........",
				"........",
				"........",
				"........",
				"..b.....",
				"........",
				"w.......");
		p.tap(0, 7);
		p.settle();
		// Computer 1 steps to (1,6), where computer 2 must take it.
		assertEquals(4, p.cell(0, 7));
		assertEquals(2, p.view.moveList.size());
		assertEquals("Computer 2 wins.", Play.dialogText());
		assertEquals(0, GameState.LocalStats.Stats[1][0] + GameState.LocalStats.Stats[1][2]);
	}

	@Test
	public void giveawayIsWonByLosingEveryPiece() {
		Play p = Play.start(4, 1, 0, 2);
		p.position(
				".b......",
				"........",
				"...b....",
				"........",
				".....w..",
				"........",
				"........",
				"........");
		p.move(5, 4, 4, 3);
		assertEquals(2, p.cell(5, 4));
		assertEquals("You win!", Play.dialogText());
		assertEquals(1, GameState.LocalStats.Stats[2][0]);

		// On one device, player 1 takes the last piece of player 2, who wins.
		p = Play.start(5, 1, 0, 2);
		p.position("", "", "", "", "...b", "..w", "", "");
		p.move(2, 5, 4, 3);
		assertEquals("Player 2 wins!", Play.dialogText());
		assertEquals(1, GameState.LocalStats.Stats[9][2]);
	}

	@Test
	public void survivalBringsInInvadersAndHelpAndAllowsNoUndo() {
		PreGameMenuActivity menu = Play.menu(8, 1, 0, 1);
		// The own rules' 6x6 board is not the one in play: the 8x8 limits hold.
		GameState.GlobalSettings.OwnGameRulesSet.BoardSize = 3;
		menu.StartNewGame_Click(null);
		Play p = Play.open(menu);
		assertEquals(9, GameState.CurrentSettings.MovesToInvader);
		assertEquals(12, GameState.CurrentSettings.MovesToHelp);
		p.position(
				".......b",
				"........",
				"........",
				"........",
				"........",
				"........",
				"........",
				"w.......");
		GameState.CurrentSettings.MovesToInvader = 1;
		GameState.CurrentSettings.MovesToHelp = 2;
		p.move(0, 7, 1, 6);
		assertEquals(2, p.cell(6, 1));
		// The invader comes on the first free dark square of the upper side, and the count restarts.
		assertEquals(2, p.cell(1, 0));
		assertEquals(9, GameState.CurrentSettings.MovesToInvader);
		assertEquals(1, GameState.CurrentSettings.MovesToHelp);
		assertFalse(p.game.canUndo());
		p.move(1, 6, 0, 5);
		assertEquals(3, p.cell(6, 7));
		assertEquals(12, GameState.CurrentSettings.MovesToHelp);
		assertEquals(8, GameState.CurrentSettings.MovesToInvader);

		p.position(
				"........",
				"........",
				"........",
				"........",
				"...b....",
				"..w.....",
				"........",
				"........");
		p.move(2, 5, 4, 3);
		assertEquals("You win!", Play.dialogText());
		assertEquals(1, GameState.LocalStats.Stats[1][0]);
	}

	@Test
	public void standoffCounterRunsDownWithKingsOnlyAndEndsTheGame() {
		Play p = Play.start(0, 1, 0, 3);
		p.position(
				".B......",
				"........",
				"........",
				"........",
				"........",
				"........",
				"........",
				"W.......");
		GameState.CurrentSettings.StandOffMovesRemain = 3;
		p.move(0, 7, 1, 6);
		assertEquals(1, GameState.CurrentSettings.StandOffMovesRemain);
		Move any = (Move) GameState.Engine.listMoves(p.view.board, false).get(0);
		p.move(any.FromX, any.FromY, any.ToX, any.ToY);
		assertEquals("Standoff! Nobody wins.", Play.dialogText());
		assertEquals(1, GameState.LocalStats.Stats[3][1]);

		// Counted: up to two pieces a side with a king each, or three kings against one.
		String[][] positions = { { ".B.B", "", "", "", "", "", "", "W.W" }, { ".B.B.B", "", "", "", "", "", "", "W" },
				{ ".B.B.b", "", "", "", "", "", "", "W" }, { ".b", "", "", "", "", "", "", "W" } };
		for (int i = 0; i < positions.length; i++) {
			Board board = new Board(8, 8);
			Play.place(board, positions[i]);
			GameState.CurrentSettings.StandOffMovesRemain = 10;
			p.game.checkStandoff(board);
			assertEquals(i < 2 ? 9 : 10, GameState.CurrentSettings.StandOffMovesRemain);
		}
		GameState.GlobalSettings.IsStandoffOn = false;
		assertFalse(p.game.checkStandoff(new Board(8, 8)));
	}

	@Test
	public void withoutMandatoryCaptureTheTurnPassesAfterACapture() {
		PreGameMenuActivity menu = Play.menu(1, 0, 0, 1);
		GameState.GlobalSettings.OwnGameRulesSet.MustEat = false;
		menu.StartNewGame_Click(null);
		Play p = Play.open(menu);
		p.position("", "", "", "", "...b", "", ".b.....w", "w");
		p.move(0, 7, 2, 5);
		// the capture could go on, but the upper side is to move
		p.move(7, 6, 6, 5);
		assertEquals(3, p.cell(7, 6));
	}
}

/*
 * Robolectric tests drive the game screen as a user would: moves and taps go through the Play
 * helper, the in-game menu opens with the back key, and the tests use the editor's tools and the
 * Continue path from the main menu. Each test checks the global GameState settings and statistics
 * the screen changes, and some tests preset those values directly to reach a case quickly. Save,
 * end and Continue run in that order, because Continue loads what the save wrote.
 */
package com.alex.StartActivity.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alex.StartActivity.Logic.Board;
import com.alex.StartActivity.Logic.GameEntity;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.Logic.Statistics;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The game screen's undo, in-game menu, editor, result and Continue from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest extends ScreenTest {

	/**
	 * Opens the in-game menu with the back key, taps one of its buttons and settles the screen, so
	 * callers can assert right after.
	 */
	static void menu(Play p, int button) {
		p.game.onBackPressed();
		Play.click(button);
		p.settle();
	}

	static boolean shown(int button) {
		return ShadowDialog.getLatestDialog().findViewById(button).getVisibility() == View.VISIBLE;
	}

	@Test
	public void undoTakesBackTheReplyTooOrOnlyTheCaptureUnderWayOrOneTurnOfTwoPlayers() {
		Play p = Play.start(0, 1, 0, 1);
		String start = p.rows();
		p.move(2, 5, 3, 4);
		// Against the computer, one undo also takes back its reply, leaving an empty move list.
		p.undo();
		assertEquals(start, p.rows());
		assertEquals(0, p.view.moveList.size());

		p.position(
				"........",
				"........",
				"........",
				"b...b...",
				".w......",
				"........",
				".w.....w",
				"w.......");
		p.move(7, 6, 6, 5);
		assertEquals(2, p.cell(2, 5));
		String reply = p.rows();
		// The computer's reply took (1,4) to land on (2,5); this is only the first jump of a
		// two-step capture, and undo takes back just that jump, not the reply.
		p.move(1, 6, 3, 4);
		p.undo();
		assertEquals(reply, p.rows());
		p.move(1, 6, 3, 4, 5, 2);
		assertEquals("You win!", Play.dialogText());

		p = Play.start(1, 1, 0, 1);
		p.move(2, 5, 3, 4);
		String first = p.rows();
		p.move(1, 2, 2, 3);
		// With two players, undo takes back one turn, so the second player is to move again.
		p.undo();
		assertEquals(first, p.rows());
		assertFalse(GameState.CurrentSettings.PlayerOneMoves);
	}

	@Test
	public void swapSidesHandsThePlayersPiecesToTheComputer() {
		Play p = Play.start(0, 1, 0, 1);
		p.game.onBackPressed();
		assertTrue(shown(R.id.dialog_ingame_btn_swap_player));
		Play.click(R.id.dialog_ingame_btn_swap_player);
		p.settle();
		assertFalse(GameState.CurrentSettings.PlayerOneMoves);
		assertEquals(1, p.view.moveList.size());
		// After the swap the computer has moved once for the lower side, and the player moves the
		// upper men; three entries mean the computer replied.
		p.move(1, 2, 0, 3);
		assertEquals(2, p.cell(0, 3));
		assertEquals(3, p.view.moveList.size());
		assertFalse(p.view.currentMoveIsComp);
	}

	@Test
	public void showLastMoveMarksEachCellOfTheLastCapture() {
		Play p = Play.start(0, 1, 0, 1);
		p.position(
				".b......",
				"..b.....",
				"...w....",
				"........",
				".....w..",
				"........",
				"........",
				"w.......");
		// The computer's reply is a double capture from (2,1) over (3,2) and (5,4) to (6,5); the
		// last-move marks put 10 on its start and 12 on each landing square, and leave other
		// squares at 1.
		p.move(0, 7, 1, 6);
		assertEquals(2, p.cell(6, 5));
		menu(p, R.id.dialog_ingame_btn_show_last_move);
		Board marks = (Board) Play.field(p.view, "previewBoard");
		assertEquals(10, marks.Board[2][1]);
		assertEquals(12, marks.Board[4][3]);
		assertEquals(12, marks.Board[6][5]);
		assertEquals(1, marks.Board[0][7]);
	}

	@Test
	public void editorPlacesSwapsMirrorsClearsAndResets() {
		Play p = Play.start(0, 1, 0, 1);
		String start = p.rows();
		p.move(2, 5, 3, 4);
		p.game.onBackPressed();
		assertTrue(shown(R.id.dialog_ingame_btn_editor));
		Play.click(R.id.dialog_ingame_btn_editor);
		p.tap(0, 5);
		Play.click(R.id.editor_sample_3);
		p.tap(1, 4);
		Play.click(R.id.editor_sample_2);
		p.tap(1, 0);
		Play.click(R.id.editor_sample_5);
		assertEquals(4, p.cell(0, 5));
		assertEquals(3, p.cell(1, 4));
		assertEquals(1, p.cell(1, 0));
		p.tap(1, 4);
		Play.click(R.id.dialog_btn_editor_swap_colors);
		// Swap colors exchanges every piece's color: 4 becomes 5, 3 becomes 2, and the start
		// position's man at (3,0) turns from 2 to 3.
		assertEquals(5, p.cell(0, 5));
		assertEquals(2, p.cell(1, 4));
		assertEquals(3, p.cell(3, 0));
		p.tap(1, 4);
		Play.click(R.id.dialog_btn_editor_mirror);
		// Mirror turns the board half round, (x,y) to (7-x,7-y), and swaps colors too: 5 at (0,5)
		// lands as 4 at (7,2), and the emptied (1,0) stays empty at (6,7).
		assertEquals(4, p.cell(7, 2));
		assertEquals(3, p.cell(6, 3));
		assertEquals(1, p.cell(6, 7));
		// Editing clears the move history, so there is nothing to undo.
		assertFalse(p.game.canUndo());
		p.tap(1, 2);
		Play.click(R.id.dialog_btn_editor_clear_all);
		Play.click(R.id.dialog_btn_1);
		assertEquals(" . . . .\n. . . . ", p.rows().substring(0, 17));
		assertEquals(p.rows(), p.rows().replaceAll("[bwBW]", "."));
		p.tap(1, 2);
		Play.click(R.id.dialog_btn_editor_setboard);
		Play.click(R.id.dialog_btn_1);
		assertEquals(start, p.rows());
		menu(p, R.id.dialog_ingame_btn_editor);
		assertFalse(GameState.CurrentSettings.IsEditorMode);
		p.move(2, 5, 3, 4);
		// Leaving the editor and moving gives two entries, the move and the computer's reply, so
		// the history restarted.
		assertEquals(2, p.view.moveList.size());
	}

	@Test
	public void capturedCountsStartFromTheEditedPosition() {
		Play p = Play.start(0, 1, 0, 1);
		menu(p, R.id.dialog_ingame_btn_editor);
		p.tap(1, 2);
		Play.click(R.id.dialog_btn_editor_clear_all);
		Play.click(R.id.dialog_btn_1);
		// Clearing the board resets both lost-piece counts; they are counted from the position the
		// editor leaves, not from full sets.
		assertEquals(0, GameLayoutTest.number(p.game.infoPanel, "upperLost"));
		assertEquals(0, GameLayoutTest.number(p.game.infoPanel, "lowerLost"));
		p.tap(2, 5);
		Play.click(R.id.editor_sample_2);
		p.tap(3, 4);
		Play.click(R.id.editor_sample_1);
		p.tap(7, 0);
		Play.click(R.id.editor_sample_1);
		menu(p, R.id.dialog_ingame_btn_editor);
		p.move(2, 5, 4, 3);
		assertEquals(1, GameLayoutTest.number(p.game.infoPanel, "upperLost"));
		assertEquals(0, GameLayoutTest.number(p.game.infoPanel, "lowerLost"));
	}

	@Test
	public void menuResumesSavesAndEndsAndContinueResumesTheSavedPosition() {
		Play p = Play.start(0, 1, 0, 1);
		p.position(".......b", "", "", "", "", "", "", "w");
		p.move(0, 7, 1, 6);
		String saved = p.rows();
		menu(p, R.id.dialog_ingame_btn_resume);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		menu(p, R.id.dialog_ingame_btn_savegame);
		assertNotNull(GameEntity.loadGame(p.game));
		menu(p, R.id.dialog_ingame_btn_endgame);
		assertTrue(p.game.isFinishing());
		assertEquals(PreGameMenuActivity.class.getName(),
				shadowOf(p.game).getNextStartedActivity().getComponent().getClassName());

		MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
		main.ContinueGame_Click(null);
		p = Play.open(main);
		assertEquals(saved, p.rows());
		// Continue restores the saved position and its move list of the player's move and the
		// reply.
		assertEquals(2, p.view.moveList.size());
		p.move(1, 6, 2, 5);
		assertEquals(4, p.view.moveList.size());
		// A loaded game, once over, can no longer be continued.
		GameState.CurrentSettings.StandOffMovesRemain = 5;
		p.game.onBackPressed();
		assertTrue(shown(R.id.dialog_ingame_btn_endgame_w_standoff));
		// Ending as a standoff shows the draw result and deletes the saved game.
		Play.click(R.id.dialog_ingame_btn_endgame_w_standoff);
		p.settle();
		assertEquals("Standoff! Nobody wins.", Play.dialogText());
		assertNull(GameEntity.loadGame(p.game));
	}

	@Test
	public void continueRestoresTheRulesTheCountersAndWhoseTurnItIs() {
		Play p = Play.start(9, 2, 0, 1);
		p.move(1, 6, 0, 5);
		GameState.CurrentSettings.MovesToInvader = 3;
		GameState.CurrentSettings.MovesToHelp = 4;
		GameState.CurrentSettings.StandOffMovesRemain = 7;
		menu(p, R.id.dialog_ingame_btn_savegame);
		// Global type and rules are overwritten and saved, so the checks below show Continue takes
		// them from the saved game.
		GameState.GlobalSettings.GameType = 0;
		GameState.GlobalSettings.GameRules = 1;
		Settings.saveSettings(p.game, GameState.GlobalSettings);

		MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
		main.ContinueGame_Click(null);
		p = Play.open(main);
		assertEquals(10, p.view.board.SizeX);
		assertEquals(9, GameState.GlobalSettings.GameType);
		assertTrue(GameState.CurrentSettings.GameRulesSet.MustEatMax);
		assertEquals(7, GameState.CurrentSettings.StandOffMovesRemain);
		assertFalse(GameState.CurrentSettings.PlayerOneMoves);
		p.move(2, 3, 3, 4);
		assertEquals(2, p.cell(3, 4));
		// One move after loading lowers both survival counters by one from the saved 3 and 4.
		assertEquals(2, GameState.CurrentSettings.MovesToInvader);
		assertEquals(3, GameState.CurrentSettings.MovesToHelp);
	}

	@Test
	public void continueOfAGameSavedWhileTheComputerIsToMoveLetsItMove() {
		Play p = Play.start(0, 1, 0, 1);
		p.tap(2, 5);
		p.tap(3, 4);
		// saved while the man slides and the computer's move waits
		p.game.onBackPressed();
		Play.click(R.id.dialog_ingame_btn_savegame);
		p.game.onBackPressed();
		Play.click(R.id.dialog_ingame_btn_endgame);
		MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
		main.ContinueGame_Click(null);
		p = Play.open(main);
		// Settling after Continue lets the computer make the move that was waiting at save time,
		// giving two entries with the player to move.
		p.settle();
		assertEquals(2, p.view.moveList.size());
		assertFalse(p.view.currentMoveIsComp);
	}

	@Test
	public void continueAfterSwapSidesKeepsTheSideToMove() {
		Play p = Play.start(0, 1, 0, 1);
		menu(p, R.id.dialog_ingame_btn_swap_player);
		menu(p, R.id.dialog_ingame_btn_savegame);
		menu(p, R.id.dialog_ingame_btn_endgame);
		MainMenuActivity main = Robolectric.setupActivity(MainMenuActivity.class);
		main.ContinueGame_Click(null);
		p = Play.open(main);
		// the player now has the upper men
		p.move(1, 2, 0, 3);
		assertEquals(2, p.cell(0, 3));
	}

	@Test
	public void resultPlaysItsEffectCountsTheRowAndLeadsBackToThePreGameMenu() {
		Play p = Play.start(0, 1, 0, 2);
		GameState.GlobalSettings.SFXEnabled = true;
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
		// A win with effects on plays the win effect; the next draw spawns ten particles, and the
		// win is counted in the statistics.
		assertTrue(p.view.sfxEnabled && p.view.sfxWin);
		p.view.draw(new android.graphics.Canvas());
		assertEquals(10, ((java.util.List) Play.field(p.view, "particles")).size());
		assertEquals(1, Statistics.loadStatistics(p.game).Stats[2][0]);
		Play.click(R.id.dialog_btn_2);
		assertEquals(PreGameMenuActivity.class.getName(),
				shadowOf(p.game).getNextStartedActivity().getComponent().getClassName());
		// The screen's timers end with it.
		p.controller.pause().stop().destroy();
		assertNull(Play.field(p.game.drawTimer, "timer"));
		assertNull(Play.field(p.game.attentionTimer, "timer"));
		assertNull(Play.field(p.view.cursorTimer, "timer"));

		p = Play.start(0, 1, 0, 2);
		p.position(
				"........",
				"........",
				"........",
				"........",
				"........",
				"..b.....",
				"........",
				"w.......");
		// The player steps next to the upper man at (2,5), which takes it, so the computer wins; a
		// loss plays no win effect and counts in another statistics column.
		p.move(0, 7, 1, 6);
		assertEquals("The computer wins.", Play.dialogText());
		assertFalse(p.view.sfxWin);
		assertEquals(1, GameState.LocalStats.Stats[2][2]);
	}
}

package com.alex.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Board;
import com.alex.StartActivity.checkers.Move;
import com.alex.StartActivity.checkers.MoveGenerator;
import com.alex.StartActivity.checkers.Preset;
import com.alex.StartActivity.checkers.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The move generator under each rules preset, and how it judges moves. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	final MoveGenerator rules = new MoveGenerator();

	@Before
	public void setUp() {
		AppState.settings = new Settings();
		AppState.renderer = new BoardRenderer();
	}

	static Board board(String... rows) {
		Board b = new Board(8, 8);
		b.clearBoard();
		for (int y = 0; y < rows.length; y++) {
			for (int x = 0; x < rows[y].length(); x++) {
				if ("xoXO".indexOf(rows[y].charAt(x)) >= 0) {
					b.cells[x][y] = "..xoXO".indexOf(rows[y].charAt(x));
				}
			}
		}
		return b;
	}

	List bottomMoves(String... rows) {
		return rules.listMoves(board(rows), false);
	}

	@Test
	public void eachPresetGeneratesItsMoves() {
		// preset: flying kings, men capture backwards, longest capture, crowned during a capture
		boolean[][] expected = { { true, true, false, true }, { true, true, true, false }, { true, true, false, false },
				{ false, false, true, false }, { true, false, false, false }, { true, true, true, false } };
		for (int preset = 1; preset <= 6; preset++) {
			AppState.renderer.preset = Preset.getPreset(preset);
			boolean[] says = expected[preset - 1];
			String p = "preset " + preset;
			assertEquals(p, says[0] ? 7 : 1, bottomMoves("", "", "", "", "", "", "", "O").size());
			List back = bottomMoves("", "", "", "", "   o", "    x", "", "");
			assertEquals(p, says[1], ((Move) back.get(0)).hasCapture);
			List longest = bottomMoves("", "", "   x", "", "   x x", "    o");
			assertEquals(p, says[2] ? 1 : 2, longest.size());
			assertEquals(p, 2, ((Move) longest.get(0)).getDepth());
			Move crowning = (Move) bottomMoves("", "  x", "   o").get(0);
			assertEquals(p, says[3], crowning.promotes);
			// a capture is always mandatory under the presets
			assertEquals(p, 1, bottomMoves("", "  x", "   o", "", "", "", "", "o").size());
		}
		// own rules without mandatory capture list the quiet moves too
		AppState.renderer.preset = new Preset(true, true, false, false, false, 2);
		assertEquals(3, bottomMoves("", "  x", "   o", "", "", "", "", "o").size());
	}

	@Test
	public void movesAreJudged() {
		AppState.renderer.preset = Preset.getPreset(1);
		// 1: the bottom side took the last top piece; 2: the top side did; 3: play goes on
		Board last = board("", "", "", "", "   x", "  o");
		assertEquals(1, rules.evaluateMove(last, (Move) rules.listMoves(last, false).get(0), false));
		assertEquals(2, rules.evaluateMove(last, (Move) rules.listMoves(last, true).get(0), true));
		Board quiet = board("", "", "", "", "   x", "", "", "o");
		assertEquals(3, rules.evaluateMove(quiet, (Move) rules.listMoves(quiet, false).get(0), false));
		// 4: the first step of a chain leaves the same side to capture again
		Board chain = board("", "", "   x", "", "   x", "    o");
		Move first = rules.findEquivalentMove(chain, new Move(4, 5, 2, 3, 1, 3, false), false, false);
		assertEquals(4, rules.evaluateMove(chain, first, false));
		assertTrue(rules.canCaptureFurther(chain, first));
		// block-crowning rules crown men left on the last row when the turn passes
		AppState.renderer.preset = Preset.getPreset(2);
		Board crowned = board(" o", "", "", "", "", "", "", "      x");
		crowned.promoteEndRows();
		assertEquals(5, crowned.cells[1][0]);
		assertEquals(4, crowned.cells[6][7]);
	}

	@Test
	public void giveawayComputerOffersItsMenWhereClassicKeepsThem() {
		AppState.renderer.preset = Preset.getPreset(1);
		AppState.settings.minDepth = 1;
		Board board = board("", "", "     x", "", "   o", "", "", "o");
		AppState.settings.lastLevel = 0;
		assertEquals(6, rules.findBestMove(board, true).toX);
		AppState.settings.lastLevel = 4;
		assertEquals(4, rules.findBestMove(board, true).toX);
	}
}

/*
 * Walks from the main menu through the pre-game menu's rules chooser to the own-rules page,
 * toggles its boxes and board size, and checks that each change is stored at once and that the
 * next game's renderer plays with the same preset object.
 */
package com.alex.StartActivity;

import static com.alex.StartActivity.Screens.pick;
import static com.alex.StartActivity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.widget.CheckBox;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Preset;
import com.alex.StartActivity.checkers.Settings;

@RunWith(RobolectricTestRunner.class)
public class OwnRulesPageTest extends ScreenTest {

	@Test
	public void boxesAndBoardSizeEditTheRulesANewGameUses() {
		MainMenuPage main = Screens.mainMenu();
		main.StartNewGame_Click(null);
		PreGameMenu_Page menu = Screens.open(main, PreGameMenu_Page.class);
		menu.SelectRules_Click(null);
		// Row 0 of the rules chooser is the entry that opens the own-rules page; Screens.open
		// fails unless the menu's last started intent names that page.
		pick(0);
		OwnRules_Page page = Screens.open(menu, OwnRules_Page.class);
		CheckBox mustEat = (CheckBox) page.findViewById(R.id.musteat_chb);
		CheckBox longest = (CheckBox) page.findViewById(R.id.musteatmax_chb);
		assertTrue(mustEat.isChecked());
		assertTrue(longest.isEnabled());
		longest.performClick();
		assertTrue(AppState.settings.preset.cheatMode);
		// longest capture only with mandatory capture
		mustEat.performClick();
		assertFalse(AppState.settings.preset.animate);
		assertFalse(AppState.settings.preset.cheatMode);
		assertFalse(longest.isChecked());
		assertFalse(longest.isEnabled());
		mustEat.performClick();
		assertTrue(longest.isEnabled());
		page.findViewById(R.id.longdamkamoves_chb).performClick();
		page.findViewById(R.id.caneatback_chb).performClick();
		page.findViewById(R.id.kingifstop_chb).performClick();
		page.SelectBoardSize_Click(null);
		// Row 3 of the size chooser gives the 6x6 label here and boardTheme 6 once the game
		// starts.
		pick(3);
		assertEquals(page.getString(R.string.boardsize) + "6x6", text(page, R.id.boardsize_button));

		Preset stored = Settings.load(page).preset;
		// The six stored preset values are joined into one string, so a failure shows all of them
		// at once; the longest-capture box ends unchecked, cleared when mandatory capture went
		// off.
		assertEquals("false true false true false 3", stored.sound + " " + stored.animate + " " + stored.cheatMode + " "
				+ stored.autoPlay + " " + stored.hintsOn + " " + stored.depth);
		page.Return_Click(null);
		assertTrue(page.isFinishing());

		// a new game plays by these rules on a 6x6 board
		menu.StartNewGame_Click(null);
		Screens.open(menu, GameActivity.class);
		// assertSame rather than assertEquals: the game's renderer must hold the very preset
		// object the page edited.
		assertSame(AppState.settings.preset, AppState.renderer.preset);
		assertEquals(6, AppState.settings.boardTheme);
	}
}

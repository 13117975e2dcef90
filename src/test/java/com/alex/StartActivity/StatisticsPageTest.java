/*
 * Saves offline statistics to external storage, opens the statistics page from the main menu, and
 * checks that the table shows them and that Reset clears both the table and the file only after
 * the player says yes.
 */
package com.alex.StartActivity;

import static com.alex.StartActivity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.widget.TextView;

import com.alex.StartActivity.checkers.SdStats;

@RunWith(RobolectricTestRunner.class)
public class StatisticsPageTest extends ScreenTest {

	/** Saves statistics with cell [r][c] = 10 r + c + 1 (on external storage) and opens the page from the main menu. */
	static StatisticsPage openWithSavedStats() {
		SdStats saved = new SdStats();
		// Every cell gets a distinct value, so each table cell pins down which row and column it
		// shows.
		for (int r = 0; r < 10; r++)
			for (int c = 0; c < 3; c++)
				saved.stats[r][c] = 10 * r + c + 1;
		SdStats.save(RuntimeEnvironment.getApplication(), saved);
		MainMenuPage main = Screens.mainMenu();
		main.Statistics_Click(null);
		return Screens.open(main, StatisticsPage.class);
	}

	@Test
	public void tableShowsTheOfflineStatistics() {
		StatisticsPage page = openWithSavedStats();
		// Values are unique because c + 1 never reaches 10: 42 can only be cell [4][1], 93 is
		// [9][2], 91 is [9][0] and 82 is [8][1].
		assertEquals("1", text(page, R.id.table_cell_wins_1));
		assertEquals("42", text(page, R.id.table_cell_standoffs_5));
		assertEquals("93", text(page, R.id.table_cell_player_1_losses));
		// player 2 reads the two-player row mirrored
		assertEquals("93", text(page, R.id.table_cell_player_2_wins));
		// Player 2's wins read cell [9][2], the same cell as player 1's losses, and player 2's
		// losses read [9][0].
		assertEquals("91", text(page, R.id.table_cell_player_2_losses));
		assertEquals("82", text(page, R.id.table_cell_blue_standoffs));
	}

	@Test
	public void resetAsksThenNoKeepsAndYesClearsAndSaves() {
		StatisticsPage page = openWithSavedStats();
		page.Reset_Click(null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.ask_for_clear_stats), ((TextView) ask.findViewById(R.id.dialog_text)).getText().toString());
		// Button 2 declines: the dialog closes, and both the table and the saved file keep their
		// values.
		ask.findViewById(R.id.dialog_btn_2).performClick();
		assertFalse(ask.isShowing());
		assertEquals("42", text(page, R.id.table_cell_standoffs_5));
		assertEquals(42, SdStats.load(page).stats[4][1]);

		page.Reset_Click(null);
		ask = ShadowAlertDialog.getLatestAlertDialog();
		// Button 1 confirms: both the shown table and the reloaded file must match a new SdStats,
		// and deepToString compares the nested arrays by content.
		ask.findViewById(R.id.dialog_btn_1).performClick();
		assertFalse(ask.isShowing());
		assertEquals("0", text(page, R.id.table_cell_standoffs_5));
		assertEquals("0", text(page, R.id.table_cell_player_2_wins));
		assertEquals(Arrays.deepToString(new SdStats().stats), Arrays.deepToString(SdStats.load(page).stats));
	}
}

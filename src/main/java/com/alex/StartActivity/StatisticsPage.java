/*
 * Screen that shows the stored win, standoff and loss counts from AppState.sdStats in a fixed
 * table and offers a reset prompt. onCreate builds the view and fills the table once. The active
 * flag is set in onResume and cleared before the screen finishes, and onPause checks it to decide
 * whether to pause the menu melody.
 */
package com.alex.StartActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.board.BoardRenderer;

public class StatisticsPage extends Activity {

    public boolean active;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow(). setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // On phones the screen is locked to portrait; when BoardRenderer.largeScreen is set,
        // orientation is left free.
        if (!BoardRenderer.largeScreen) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.statistics_page);
        ViewGroup mainFrame = (ViewGroup) findViewById(R.id.mainframe);
        // The background image is picked from AppState.imageIds by settings.maxTime, which must be
        // a valid index into that array.
        mainFrame.setBackgroundResource(AppState.imageIds[AppState.settings.maxTime]);
        fillTable();
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Table rows 1 to 5 show stats rows 0 to 4, followed by row 9 for the two players and row 8
     * for the blue row. Columns 0, 1 and 2 fill the wins, standoffs and losses cells.
     */
    final void fillTable() {
        setCellValue(R.id.table_cell_wins_1, AppState.sdStats.stats[0][0]);
        setCellValue(R.id.table_cell_standoffs_1, AppState.sdStats.stats[0][1]);
        setCellValue(R.id.table_cell_losses_1, AppState.sdStats.stats[0][2]);

        setCellValue(R.id.table_cell_wins_2, AppState.sdStats.stats[1][0]);
        setCellValue(R.id.table_cell_standoffs_2, AppState.sdStats.stats[1][1]);
        setCellValue(R.id.table_cell_losses_2, AppState.sdStats.stats[1][2]);

        setCellValue(R.id.table_cell_wins_3, AppState.sdStats.stats[2][0]);
        setCellValue(R.id.table_cell_standoffs_3, AppState.sdStats.stats[2][1]);
        setCellValue(R.id.table_cell_losses_3, AppState.sdStats.stats[2][2]);

        setCellValue(R.id.table_cell_wins_4, AppState.sdStats.stats[3][0]);
        setCellValue(R.id.table_cell_standoffs_4, AppState.sdStats.stats[3][1]);
        setCellValue(R.id.table_cell_losses_4, AppState.sdStats.stats[3][2]);

        setCellValue(R.id.table_cell_wins_5, AppState.sdStats.stats[4][0]);
        setCellValue(R.id.table_cell_standoffs_5, AppState.sdStats.stats[4][1]);
        setCellValue(R.id.table_cell_losses_5, AppState.sdStats.stats[4][2]);

        setCellValue(R.id.table_cell_player_1_wins, AppState.sdStats.stats[9][0]);
        setCellValue(R.id.table_cell_player_1_standoffs, AppState.sdStats.stats[9][1]);
        setCellValue(R.id.table_cell_player_1_losses, AppState.sdStats.stats[9][2]);

        // Player 2 reads row 9 mirrored: its wins come from column 2 and its losses from column 0,
        // while both players share the standoff count.
        setCellValue(R.id.table_cell_player_2_wins, AppState.sdStats.stats[9][2]);
        setCellValue(R.id.table_cell_player_2_standoffs, AppState.sdStats.stats[9][1]);
        setCellValue(R.id.table_cell_player_2_losses, AppState.sdStats.stats[9][0]);

        setCellValue(R.id.table_cell_blue_wins, AppState.sdStats.stats[8][0]);
        setCellValue(R.id.table_cell_blue_standoffs, AppState.sdStats.stats[8][1]);
        setCellValue(R.id.table_cell_blue_losses, AppState.sdStats.stats[8][2]);
    }

    private void setCellValue(int cellId, int value) {
        TextView cell = (TextView) findViewById(cellId);
        // Concatenating with an empty string turns the int into its decimal text, so 12 is shown
        // as 12.
        cell.setText("" + value);
    }

    public void Exit_Click(View view) {
        AppState.sound.playMenuClick();
        // Clearing active before finish keeps onPause from pausing the menu melody as this screen
        // leaves.
        active = false;
        finish();
    }

    public void Reset_Click(View view) {
        AlertDialog dialog = new AlertDialog.Builder(StatisticsPage.this).create();
        // The views are looked up only after setContentView, so they come from the dialog_2_button
        // layout.
        dialog.show();
        dialog.setContentView(R.layout.dialog_2_button);
        // Back and outside taps do not close this dialog, which leaves the choice to the two
        // buttons.
        dialog.setCancelable(false);
        ImageView image = (ImageView) dialog.findViewById(R.id.dialog_image);
        image.setImageResource(R.drawable.dlg_stats);
        TextView textView1 = (TextView) dialog.findViewById(R.id.dialog_title);
        // The title is blanked, and dialog_text carries the question.
        textView1.setText("");
        TextView textView2 = (TextView) dialog.findViewById(R.id.dialog_text);
        textView2.setText(getString(R.string.ask_for_clear_stats));
        Button yesButton = (Button) dialog.findViewById(R.id.dialog_btn_1);
        yesButton.setVisibility(View.VISIBLE);
        yesButton.setText(getString(R.string.yes));
        yesButton.setOnClickListener(new StatisticsResetListener(StatisticsPage.this, dialog));
        Button noButton = (Button) dialog.findViewById(R.id.dialog_btn_2);
        noButton.setVisibility(View.VISIBLE);
        noButton.setText(getString(R.string.no));
        noButton.setOnClickListener(new StatisticsCancelListener(StatisticsPage.this, dialog));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Exit and back both clear active, so the melody is paused only when the screen is paused
        // while still active.
        if (active) AppState.sound.pauseMenuMelody();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume marks the screen active and starts the menu melody.
        active = true;
        AppState.sound.playMenuMelody();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as Exit, without the click sound.
        active = false;
        finish();
    }

}

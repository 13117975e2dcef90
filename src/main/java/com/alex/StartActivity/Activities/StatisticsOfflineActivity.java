/*
 * Shows offline win, standoff and loss counts and offers to clear them. onCreate prepares a
 * full-screen window, calls GameState.initialize, sets the background chosen in GlobalSettings and
 * writes every cell. Reset_Click opens a yes/no dialog, and separate listener classes handle its
 * buttons. As on the settings screen, onResume sets the resumed flag and the exit paths clear it;
 * onPause uses it to decide whether to pause the menu melody.
 */
package com.alex.StartActivity.Activities;

import static com.alex.StartActivity.Logic.GameState.GlobalSettings;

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

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ui.AppConfig;

/**
 * Read-only table of offline results. Every cell is filled once in onCreate from
 * GameState.LocalStats.
 */
public class StatisticsOfflineActivity extends Activity {

    /**
     * True while the screen is in the foreground. Exit_Click and back clear it, so leaving this
     * screen does not pause the melody in onPause.
     */
    public boolean resumed;

    /**
     * Writes the number as decimal text. id must name a TextView in the current layout, or the
     * cast or the setText call fails.
     */
    private void setCellValue(int id, int value) {
        TextView textView = (TextView) findViewById(id);
        textView.setText(Integer.toString(value));
    }

    /**
     * Each Stats row maps to one table row, with columns 0, 1 and 2 going to the wins, standoffs
     * and losses cells. Rows 0 to 4 fill the numbered rows, row 9 both player rows and row 8 the
     * blue row, so Stats needs at least ten rows of three.
     */
    final void fillStatsTable() {
        setCellValue(R.id.table_cell_wins_1, GameState.LocalStats.Stats[0][0]);
        setCellValue(R.id.table_cell_standoffs_1, GameState.LocalStats.Stats[0][1]);
        setCellValue(R.id.table_cell_losses_1, GameState.LocalStats.Stats[0][2]);
        setCellValue(R.id.table_cell_wins_2, GameState.LocalStats.Stats[1][0]);
        setCellValue(R.id.table_cell_standoffs_2, GameState.LocalStats.Stats[1][1]);
        setCellValue(R.id.table_cell_losses_2, GameState.LocalStats.Stats[1][2]);
        setCellValue(R.id.table_cell_wins_3, GameState.LocalStats.Stats[2][0]);
        setCellValue(R.id.table_cell_standoffs_3, GameState.LocalStats.Stats[2][1]);
        setCellValue(R.id.table_cell_losses_3, GameState.LocalStats.Stats[2][2]);
        setCellValue(R.id.table_cell_wins_4, GameState.LocalStats.Stats[3][0]);
        setCellValue(R.id.table_cell_standoffs_4, GameState.LocalStats.Stats[3][1]);
        setCellValue(R.id.table_cell_losses_4, GameState.LocalStats.Stats[3][2]);
        setCellValue(R.id.table_cell_wins_5, GameState.LocalStats.Stats[4][0]);
        setCellValue(R.id.table_cell_standoffs_5, GameState.LocalStats.Stats[4][1]);
        setCellValue(R.id.table_cell_losses_5, GameState.LocalStats.Stats[4][2]);
        setCellValue(R.id.table_cell_player_1_wins, GameState.LocalStats.Stats[9][0]);
        setCellValue(R.id.table_cell_player_1_standoffs, GameState.LocalStats.Stats[9][1]);
        setCellValue(R.id.table_cell_player_1_losses, GameState.LocalStats.Stats[9][2]);
        // Player 2 row mirrors player 1: their wins are player 1's losses
        setCellValue(R.id.table_cell_player_2_wins, GameState.LocalStats.Stats[9][2]);
        setCellValue(R.id.table_cell_player_2_standoffs, GameState.LocalStats.Stats[9][1]);
        // Standoffs are shared, so only columns 0 and 2 swap. With Stats[9] of {5, 2, 3}, player 2
        // shows 3 wins, 2 standoffs and 5 losses.
        setCellValue(R.id.table_cell_player_2_losses, GameState.LocalStats.Stats[9][0]);
        setCellValue(R.id.table_cell_blue_wins, GameState.LocalStats.Stats[8][0]);
        setCellValue(R.id.table_cell_blue_standoffs, GameState.LocalStats.Stats[8][1]);
        setCellValue(R.id.table_cell_blue_losses, GameState.LocalStats.Stats[8][2]);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!AppConfig.AllowRotation) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_statistics);
        // Runs before BackgroundId and LocalStats are read below.
        GameState.initialize(getBaseContext());
        ViewGroup mainframe = (ViewGroup) findViewById(R.id.mainframe);
        mainframe.setBackgroundResource(AppState.imageIds[GlobalSettings.BackgroundId]);
        fillStatsTable();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Leaves without the click sound that Exit_Click plays.
     */
    @Override
    public void onBackPressed() {
        resumed = false;
        finish();
    }

    public void Exit_Click(View view) {
        GameState.Sound.playMenuClick();
        resumed = false;
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resumed) GameState.Sound.pauseMenuMelody();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        GameState.Sound.playMenuMelody();
    }

    /**
     * Builds the dialog by showing a default AlertDialog and then swapping in the two-button
     * layout. Its views are therefore looked up only after setContentView.
     */
    public void Reset_Click(View view) {
        AlertDialog statsreset_dlg = new AlertDialog.Builder(this).create();
        statsreset_dlg.show();
        statsreset_dlg.setContentView(R.layout.dialog_2_button);
        // Not cancelable, so neither back nor an outside tap closes it; one of the two buttons has
        // to.
        statsreset_dlg.setCancelable(false);
        ImageView statsreset_dialog_image = (ImageView) statsreset_dlg.findViewById(R.id.dialog_image);
        statsreset_dialog_image.setImageResource(R.drawable.dlg_stats);
        TextView statsreset_dialog_title = (TextView) statsreset_dlg.findViewById(R.id.dialog_title);
        // The title is left blank, and the image and question text carry the message.
        statsreset_dialog_title.setText("");
        TextView statsreset_dialog_text = (TextView) statsreset_dlg.findViewById(R.id.dialog_text);
        statsreset_dialog_text.setText(getString(R.string.ask_for_clear_stats));
        Button button = (Button) statsreset_dlg.findViewById(R.id.dialog_btn_1);
        button.setVisibility(View.VISIBLE);
        button.setText(getString(R.string.yes));
        // Each listener receives this activity and the dialog; the yes and no actions live in
        // ResetStatsYesListener and ResetStatsNoListener.
        button.setOnClickListener(new ResetStatsYesListener(this, statsreset_dlg));
        button = (Button) statsreset_dlg.findViewById(R.id.dialog_btn_2);
        button.setVisibility(View.VISIBLE);
        button.setText(getString(R.string.no));
        button.setOnClickListener(new ResetStatsNoListener(this, statsreset_dlg));
    }

}

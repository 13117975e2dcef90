/*
 * Shows the player's online score, Elo rating, and win, standoff and loss counts. onCreate sets up
 * a full-screen window, calls GameState.initialize, applies the chosen background and fills the
 * cells once. Exit_Click and back both close the screen after a click sound.
 */
package com.alex.StartActivity.Activities;

import static com.alex.StartActivity.Logic.GameState.GlobalSettings;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alex.StartActivity.Logic.EloFormatter;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ui.AppConfig;

/**
 * Read-only online results: score, Elo, and results against random opponents and friends, all
 * taken from GameState.OnlineStats. This screen does not start or stop music.
 */
public class StatisticsOnlineActivity extends Activity {
	
	/**
	 * Writes the number as decimal text into the TextView with this id, which must exist in
	 * activity_statisticsonline.
	 */
	private void setCellValue(int id, int value) {
		TextView textView = (TextView) findViewById(id);	
		textView.setText(Integer.toString(value));
	}

	/**
	 * The score and Elo cells each show a title string with the value appended, and the Elo text
	 * comes from EloFormatter.format on getRating(). Stats row 1 fills the random-opponent cells
	 * and row 0 the friends cells, with columns 0, 1 and 2 being wins, standoffs and losses.
	 */
	private void fillOnlineStats() {
		TextView textView = (TextView) findViewById(R.id.table_cell_score);			
		textView.setText(getString(R.string.cell_score_title) + GameState.OnlineStats.Scores);
		textView = (TextView) findViewById(R.id.table_cell_elo);		
		textView.setText(getString(R.string.cell_elo_title) + EloFormatter.format(GameState.OnlineStats.getRating()));
		setCellValue(R.id.table_cell_wins_vs_random, GameState.OnlineStats.Stats[1][0]);
		setCellValue(R.id.table_cell_standoffs_vs_random, GameState.OnlineStats.Stats[1][1]);
		setCellValue(R.id.table_cell_losses_vs_random, GameState.OnlineStats.Stats[1][2]);
		setCellValue(R.id.table_cell_wins_vs_friends, GameState.OnlineStats.Stats[0][0]);
		setCellValue(R.id.table_cell_standoffs_vs_friends, GameState.OnlineStats.Stats[0][1]);
		setCellValue(R.id.table_cell_losses_vs_friends, GameState.OnlineStats.Stats[0][2]);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);     
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!AppConfig.AllowRotation) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_statisticsonline);
        // Runs before GlobalSettings and OnlineStats are read below.
        GameState.initialize(getBaseContext());
        ViewGroup mainframe = (ViewGroup) findViewById(R.id.mainframe);
        mainframe.setBackgroundResource(AppState.imageIds[GlobalSettings.BackgroundId]);
        fillOnlineStats();
        // Volume keys adjust the music stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onBackPressed() {
    	// Back only plays a click and closes, as Exit_Click does.
    	GameState.Sound.playMenuClick();
    	finish();
    }

    public void Exit_Click(View view) {
    	GameState.Sound.playMenuClick();
    	finish();
    }

}

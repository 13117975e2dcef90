/*
 * Fills a fullscreen table from AppState.stats: a score line from total, then wins, standoffs and
 * losses against random opponents and against friends, taken from counts.
 */
package com.alex.StartActivity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.checkers.AppState;

public class OnlineStats_Page extends Activity {
	
	private void showStats() {
		((TextView) findViewById(R.id.table_cell_score))
			.setText(getString(R.string.cell_score_title) + AppState.stats.total);
		// Row 1 of counts feeds the random-opponent cells and row 0 the friend cells; columns 0, 1
		// and 2 are wins, standoffs and losses.
		setCellValue(R.id.table_cell_wins_vs_random, AppState.stats.counts[1][0]);
		setCellValue(R.id.table_cell_standoffs_vs_random, AppState.stats.counts[1][1]);
		setCellValue(R.id.table_cell_losses_vs_random, AppState.stats.counts[1][2]);
		setCellValue(R.id.table_cell_wins_vs_friends, AppState.stats.counts[0][0]);
		setCellValue(R.id.table_cell_standoffs_vs_friends, AppState.stats.counts[0][1]);
		setCellValue(R.id.table_cell_losses_vs_friends, AppState.stats.counts[0][2]);
	}
	
	/**
	 * String concatenation converts the count to decimal text, so 12 is shown as 12.
	 */
	private void setCellValue(int resource, int value) {
		((TextView) findViewById(resource)).setText(value + "");
	}
	
	public void Exit_Click(View v) {
		AppState.sound.playMenuClick();
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// Unlike AboutPage, back also plays the click sound here.
		AppState.sound.playMenuClick();
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar, fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);            
		// Lock portrait orientation on small screens
		if (!BoardRenderer.largeScreen) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The background uses the same settings index as the other pages, and the stats are filled
		// only after the layout is set.
		setContentView(R.layout.onlinestats_page);
		((ViewGroup)findViewById(R.id.mainframe)).setBackgroundResource(
				AppState.imageIds[AppState.settings.maxTime]);		
		showStats();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
}

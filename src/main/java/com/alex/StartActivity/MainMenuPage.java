/*
 * Runs the main menu. onCreate loads statistics and settings, falling back to new defaults when
 * loading returns null, then creates the shared SoundManager once and copies three settings flags
 * into it before the menu melody starts. Buttons open the other pages, start or continue a game,
 * or change the background. The background index in AppState.settings.maxTime picks both a preview
 * from backgroundImages and a frame background from AppState.imageIds. Most buttons that open
 * another page clear resumed first, so onPause does not pause the melody, and back asks for
 * confirmation before exitApp.
 */
package com.alex.StartActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.board.SoundManager;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.GameSave;
import com.alex.StartActivity.checkers.SdStats;
import com.alex.StartActivity.checkers.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainMenuPage extends Activity {
	
	/**
	 * True between onResume and a navigation that clears it; onPause pauses the melody only while
	 * it is true.
	 */
	public boolean resumed = false;
	
	/**
	 * Nineteen previews, indexed by the same value that indexes AppState.imageIds in
	 * updateBackground, so the two arrays correspond by position.
	 */
	public static int[] backgroundImages = {R.drawable.prev_desc_71, R.drawable.prev_menubg_old,
			R.drawable.prev_desc_1, R.drawable.prev_desc_2, R.drawable.prev_desc_3, R.drawable.prev_desc_4,
			R.drawable.prev_desc_6, R.drawable.prev_desc_7, R.drawable.prev_desc_8, R.drawable.prev_desc_22,
			R.drawable.prev_desc_25, R.drawable.prev_desc_26, R.drawable.prev_desc_30, R.drawable.prev_desc_35,
			R.drawable.prev_desc_38, R.drawable.prev_desc_40, R.drawable.prev_desc_41, R.drawable.prev_desc_43,
			R.drawable.prev_desc_65};
	
	final void updateBackground() {
		// Any exception, such as an index outside either array, ends the update silently, possibly
		// after the preview has already changed.
		try {
			ImageButton iButton = (ImageButton) findViewById(R.id.selectbg_buttons);
			iButton.setImageResource(backgroundImages[AppState.settings.maxTime]);
			// set background
			((ViewGroup)findViewById(R.id.mainframe)).setBackgroundResource(
					AppState.imageIds[AppState.settings.maxTime]);
		} catch (Exception e) {}
	}
	
	public void About_Click(View v) {
		AppState.sound.playMenuClick();
		// Plays the silent track after the click; AboutPage's onResume then starts the menu
		// melody.
		AppState.sound.playSilent();
		resumed = false;
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), AboutPage.class);
		startActivity(intent);
	}
	
	public void BluetoothGame_Click(View v) {
		AppState.sound.playMenuClick();
		resumed = false;
		// Bluetooth games force lastLevel to 2 and save it; BTPage later requires both peers to
		// have the same lastLevel.
		AppState.settings.lastLevel = 2;
		Settings.save(getBaseContext(), AppState.settings);
		AppState.savedGame = null;
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), PreGameMenu_Page.class);
		startActivity(intent);
	}
	
	public void ContinueGame_Click(View v) {
		AppState.sound.playMenuClick();
		GameSave save = GameSave.load(getApplicationContext());
		// Without a loadable save, the click only plays the sound.
		if (save != null) {
			AppState.remoteGame = false;
			// resumed stays true here, so the melody is paused explicitly and onPause pauses it
			// again.
			AppState.sound.pauseMenuMelody();
			AppState.savedGame = save;
			Intent intent = new Intent();
			intent.setClass(getBaseContext(), GameActivity.class);
			startActivity(intent);
		}
	}
	
	public void Exit_Click(View v) {
		AppState.sound.playMenuClick();
		exitApp();		
	}
	
	public void MoreApps_Click(View v) {
		AppState.sound.playMenuClick();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(AppState.storeSearchUrl));
		startActivity(intent);			
	}
	
	public void Rating_Click(View v) {
		AppState.sound.playMenuClick();			
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(AppState.marketUrl));
		startActivity(intent);	
	}
	
	public void SelectBG_Click(View v) {
		AppState.sound.playMenuClick();
		// Prepare list of values
		final List<HashMap<String,String>> aList = 
			new ArrayList<HashMap<String,String>>();
		for (int i=0; i<backgroundImages.length; i++) {
			HashMap<String,String> hm = new HashMap<String,String>();
			// SimpleAdapter binds string values to an ImageView by parsing them as resource ids,
			// so each preview id is stored as its decimal string under the single icon key.
			hm.put("icon", Integer.toString(backgroundImages[i]));
			aList.add(hm);
		}	
		// Keys used in Hashmap         
		String[] from = {"icon"};		
		// Ids of views in imagedialog_row
		int[] to = {R.id.dialog_row_image};		
		// Instantiating an adapter to store each items
		SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), aList,
				R.layout.imagedialog_row, from, to);
		// Showing select variant dialog
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(getString(R.string.selectcolorvar));
		// The current index is preselected, and MainMenuChoiceListener receives the chosen
		// position.
		ad.setSingleChoiceItems(adapter, 
				AppState.settings.maxTime, 
				new MainMenuChoiceListener(this));
		ad
			.create().show();
	}
	
	public void Settings_Click(View v) {
		AppState.sound.playMenuClick();
		resumed = false;
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), Settings_Page.class);
		startActivity(intent);		
	}
			
	public void StartNewGame_Click(View v) {
		AppState.sound.playMenuClick();
		resumed = false;
		AppState.savedGame = null;
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), PreGameMenu_Page.class);
		startActivity(intent);		
	}	
	
	public void Statistics_Click(View v) {
		AppState.sound.playMenuClick();
		resumed = false;
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), StatisticsPage.class);
		startActivity(intent);	
	}
	
	void exitApp() {
		AppState.sound.pauseMenuMelody();
		// The rating page opens only when debugMode is false and a network is available. debugMode
		// is then set and saved, so later exits skip it.
		if (!AppState.settings.debugMode) {
			if (BoardRenderer.isNetworkAvailable(this)) {
				// Show recommend page
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), SetRatingPage.class);
				startActivity(intent);	
				AppState.settings.debugMode = true;
				Settings.save(getBaseContext(), AppState.settings);
			}
		}
		// Bluetooth is shut down only when this app enabled it; the menu then finishes.
		if (AppState.bluetoothEnabledByApp) AppState.bluetooth.shutdown(this);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		AppState.sound.playMenuClick();
		final AlertDialog alert = new AlertDialog.Builder(this).create();
		// The dialog is shown before setContentView so the custom layout replaces the content
		// AlertDialog builds on show, and the lookups below find views in that layout.
		alert.show();
		alert.setContentView(R.layout.dialog_2_button);
		// cancelable
		alert.setCancelable(true);
		((ImageView) alert.findViewById(R.id.dialog_image)).setImageResource(R.drawable.dlg_exit);
		((TextView) alert.findViewById(R.id.dialog_title)).setText("");
		((TextView) alert.findViewById(R.id.dialog_text)).setText(getString(R.string.ask_for_exit));
		// Button 1
		Button btn1 = (Button) alert.findViewById(R.id.dialog_btn_1);
		btn1.setVisibility(View.VISIBLE);
		btn1.setText(getString(R.string.yes));
		btn1.setOnClickListener(new MainMenuOkListener(this, alert));
		// Button 2
		Button btn2 = (Button) alert.findViewById(R.id.dialog_btn_2);
		btn2.setVisibility(View.VISIBLE);
		btn2.setText(getString(R.string.no));
		btn2.setOnClickListener(new MainMenuCancelListener(this, alert));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar, fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);            
		// Lock portrait orientation on small screens
		BoardRenderer.detectLargeScreen(getBaseContext());
		if (!BoardRenderer.largeScreen) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.mainmenu_page);
		AppState.sdStats = SdStats.load(getApplicationContext());
		if (AppState.sdStats == null) AppState.sdStats = new SdStats();
		// Settings must be loaded before the sound flags and background below read them.
		AppState.settings = Settings.load(getApplicationContext());
		if (AppState.settings == null) AppState.settings = new Settings();
		
		if (AppState.sound == null) AppState.sound = new SoundManager(getBaseContext());
		// The sound flags come from the settings fields autoSave, showCoords and confirmMoves,
		// which set music, sound and vibration in that order.
		AppState.sound.musicEnabled = AppState.settings.autoSave;
		AppState.sound.soundEnabled = AppState.settings.showCoords;
		AppState.sound.vibrationEnabled = AppState.settings.confirmMoves;
		AppState.sound.playMenuMelody();
		
		AppState.getVersion(getApplicationContext());
		updateBackground();
		
		try {
			// Any error while resetting Bluetooth is ignored, so the menu still opens.
			if (AppState.bluetoothEnabledByApp) AppState.bluetooth.reset(this);
		} catch (Exception e) {}
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onPause() {
		super.onPause();		
		if (resumed) AppState.sound.pauseMenuMelody();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
		AppState.sound.playMenuMelody();
		// The continue button is shown only when a save loads; GONE also removes its space from
		// the layout.
		boolean contEnabled = (GameSave.load(getBaseContext()) != null);
		Button button = (Button) findViewById(R.id.load_game);
		button.setVisibility(contEnabled ? View.VISIBLE : View.GONE);
	}
}

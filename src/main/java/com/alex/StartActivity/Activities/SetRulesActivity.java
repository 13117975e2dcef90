/*
 * Edits the custom rule set in GameState.GlobalSettings.OwnGameRulesSet. onCreate copies each flag
 * into its checkbox, and every checkbox handler writes the new value back and saves the settings
 * at once, so there is no separate save step. The must-eat-max option depends on must-eat and is
 * disabled whenever must-eat is off. Board size is picked from a dialog built on
 * R.array.boardsizes, and the resumed flag keeps the menu melody playing when this screen closes
 * back to another one.
 */
package com.alex.StartActivity.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ui.AppConfig;

public class SetRulesActivity extends Activity {

	public boolean resumed;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if(!AppConfig.AllowRotation)
		{
		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.activity_setrules);

		GameState.initialize(getBaseContext());
		
		View frame = (ViewGroup)findViewById(R.id.mainframe);
		frame.setBackgroundResource(AppState.imageIds[GameState.GlobalSettings.BackgroundId]);
		
		CheckBox checkBox = (CheckBox)findViewById(R.id.longdamkamoves_chb);
		checkBox.setChecked(GameState.GlobalSettings.OwnGameRulesSet.LongDamkaMoves);
		
		checkBox = (CheckBox)findViewById(R.id.caneatback_chb);
		checkBox.setChecked(GameState.GlobalSettings.OwnGameRulesSet.CanEatBack);
		
		checkBox = (CheckBox)findViewById(R.id.musteat_chb);
		checkBox.setChecked(GameState.GlobalSettings.OwnGameRulesSet.MustEat);
		
		checkBox = (CheckBox)findViewById(R.id.musteatmax_chb);
		checkBox.setChecked(GameState.GlobalSettings.OwnGameRulesSet.MustEatMax);
		// The max-capture box is editable only while MustEat is on, matching what MustEat_Click
		// enforces later.
		checkBox.setEnabled(GameState.GlobalSettings.OwnGameRulesSet.MustEat);
		
		checkBox = (CheckBox)findViewById(R.id.kingifstop_chb);
		checkBox.setChecked(GameState.GlobalSettings.OwnGameRulesSet.KingIfStop);
		
		this.updateBoardSizeButton();		
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	
	}
	
	/**
	 * Labels the button with the boardsize prefix followed by the boardsizes entry at
	 * OwnGameRulesSet.BoardSize, so BoardSize must be a valid index into that array.
	 */
	final void updateBoardSizeButton()
	{
		Button button = (Button)findViewById(R.id.boardsize_button);
		
		String[] dimensions = this.getResources().getStringArray(R.array.boardsizes);
		
		button.setText(	this.getString(R.string.boardsize) + 
						dimensions[GameState.GlobalSettings.OwnGameRulesSet.BoardSize]);
	}	
	
	/**
	 * The CheckBox has already toggled by the time its click handler runs, so isChecked returns
	 * the new state; the other checkbox handlers rely on the same order.
	 */
	public void CanEatBack_Click(View unused)
	{
		GameState.Sound.playCheckbox();
		
		CheckBox checkBox = (CheckBox)findViewById(R.id.caneatback_chb);
		GameState.GlobalSettings.OwnGameRulesSet.CanEatBack = checkBox.isChecked();
		
		Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
	}

	public void KingIfStop_Click(View unused)
	{
		GameState.Sound.playCheckbox();
		
		CheckBox checkBox = (CheckBox)findViewById(R.id.kingifstop_chb);
		GameState.GlobalSettings.OwnGameRulesSet.KingIfStop = checkBox.isChecked();
		
		Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
	}	
	
	public void LongDamkaMoves_Click(View unused)
	{
		GameState.Sound.playCheckbox();
		
		CheckBox checkBox = (CheckBox)findViewById(R.id.longdamkamoves_chb);
		GameState.GlobalSettings.OwnGameRulesSet.LongDamkaMoves = checkBox.isChecked();
		
		Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
	}	
	
	public void MustEatMax_Click(View unused)
	{
		GameState.Sound.playCheckbox();
		
		CheckBox checkBox = (CheckBox)findViewById(R.id.musteatmax_chb);
		GameState.GlobalSettings.OwnGameRulesSet.MustEatMax = checkBox.isChecked();
		
		Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
	}	
	
	public void MustEat_Click(View unused)
	{
		GameState.Sound.playCheckbox();
		
		CheckBox checkBox = (CheckBox)findViewById(R.id.musteat_chb);
		GameState.GlobalSettings.OwnGameRulesSet.MustEat = checkBox.isChecked();

		CheckBox maxCheckBox = (CheckBox)findViewById(R.id.musteatmax_chb);
		
		// Turning MustEat off also clears, unchecks and disables MustEatMax. Turning it on only
		// re-enables the box and leaves its value as it was.
		if (!GameState.GlobalSettings.OwnGameRulesSet.MustEat)
		{
			GameState.GlobalSettings.OwnGameRulesSet.MustEatMax = false;
			maxCheckBox.setChecked(false);
			maxCheckBox.setEnabled(false);
		}
		else
		{
			maxCheckBox.setEnabled(true);			
		}
		
		Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
	}	

	public void Return_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		
		this.resumed = false;
		
		this.finish();
	}	
	
	public void SelectBoardSize_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		
		// Uses setAdapter rather than a single-choice list, so no row is marked as current;
		// BoardSizeSelectListener receives the tapped position.
		ArrayAdapter adapter = new ArrayAdapter (this, R.layout.dialog_row, 
				R.id.dialog_row_text, this.getResources().getStringArray(R.array.boardsizes));
				
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
							
		
		builder.
		setTitle(getString(R.string.selectboardsize)).
		setAdapter(adapter, new BoardSizeSelectListener(this)).
		create().
		show();
	}	
	
	
	/**
	 * Back skips the default handling and, like Return_Click, clears resumed before finishing so
	 * onPause does not pause the menu melody on the way out.
	 */
	@Override
	public void onBackPressed()
	{
		this.resumed = false;
		
		this.finish();
	}	
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		if (this.resumed)
			GameState.Sound.pauseMenuMelody();
	}
	
	
	/**
	 * Sets resumed and restarts the melody each time this screen comes to the front.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		
		this.resumed = true;
		
		GameState.Sound.playMenuMelody();
	}	
}

/*
 * Lets the player view and change five boolean fields of AppState.settings.preset and the board
 * size index preset.depth. onCreate copies the preset fields into the checkboxes. Each *_Click
 * handler plays a checkbox sound, copies one box back into its field and saves the whole settings
 * object. The board size is picked in a dialog whose choice goes to an OwnRulesChoiceListener
 * built with this activity. boardSizeAllowed ties the two exit handlers to onPause, and
 * AppState.settings and AppState.sound must both be set before this screen opens.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

/**
 * Screen for the rule flags in AppState.settings.preset. Every checkbox change is written to
 * AppState.settings and saved at once, so there is no separate confirm step.
 */
public class OwnRules_Page extends Activity {    
    
	// cleared when leaving through the menu so the menu melody is not paused
	public boolean boardSizeAllowed;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Portrait is forced only when BoardRenderer.largeScreen is false; on large screens the
        // device orientation is kept.
        if (!BoardRenderer.largeScreen)setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.ownrules_page);
        ViewGroup layout = (ViewGroup)findViewById(R.id.mainframe);
        // settings.maxTime picks the background from AppState.imageIds, so it must be a valid
        // index there or the screen fails to open.
        int  resourceId = AppState.imageIds[AppState.settings.maxTime];
        layout.setBackgroundResource(resourceId);  
        
        // Each box mirrors a preset field whose name differs from the box id: longdamkamoves_chb
        // to sound, caneatback_chb to hintsOn, musteat_chb to animate, musteatmax_chb to cheatMode
        // and kingifstop_chb to autoPlay.
        CheckBox longdamkamoves_chb = (CheckBox)findViewById(R.id.longdamkamoves_chb);
        longdamkamoves_chb.setChecked(AppState.settings.preset.sound);
        CheckBox caneatback_chb = (CheckBox)findViewById(R.id.caneatback_chb);
        caneatback_chb.setChecked(AppState.settings.preset.hintsOn);
        CheckBox musteat_chb = (CheckBox)findViewById(R.id.musteat_chb);
        musteat_chb.setChecked(AppState.settings.preset.animate);
        CheckBox musteatmax_chb = (CheckBox)findViewById(R.id.musteatmax_chb);
        musteatmax_chb.setChecked(AppState.settings.preset.cheatMode);
        // The musteatmax box starts disabled when preset.animate is false, which matches the rule
        // MustEat_Click keeps whenever animate changes.
        musteatmax_chb.setEnabled(AppState.settings.preset.animate);
        CheckBox kingifstop_chb = (CheckBox)findViewById(R.id.kingifstop_chb);
        kingifstop_chb.setChecked(AppState.settings.preset.autoPlay);
        refreshBoardSizeButton();
        // The hardware volume keys then adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
    }
    
    /**
     * The label is R.string.boardsize followed by the entry of R.array.boardsizes at
     * preset.depth (the board size index). An index outside that array throws here.
     */
    final void refreshBoardSizeButton() {
    	    	
    	Button b = (Button) findViewById(R.id.boardsize_button);
		final String[] boardsizes = getResources().getStringArray(R.array.boardsizes);
    	b.setText(getString(R.string.boardsize)+boardsizes[AppState.settings.preset.depth]);
    }
    
    public void CanEatBack_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.caneatback_chb);
        AppState.settings.preset.hintsOn = cb.isChecked();
        // Settings are saved on every change, so leaving the screen by any path keeps what was
        // ticked.
        Settings.save(this.getBaseContext(), AppState.settings);
    }

    public void LongDamkaMoves_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.longdamkamoves_chb);
        AppState.settings.preset.sound = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
    }

    public void MustEat_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.musteat_chb);
        AppState.settings.preset.animate = cb.isChecked();
        CheckBox cb2 = (CheckBox)findViewById(R.id.musteatmax_chb);
        // Turning animate off also forces cheatMode to false and greys out its box, so cheatMode
        // is never left true while animate is false. Turning animate on only re-enables the box
        // and leaves cheatMode as it was.
        if (!AppState.settings.preset.animate) {
        	AppState.settings.preset.cheatMode = false;
        	cb2.setChecked(false);
        	cb2.setEnabled(false);
        }
        else {
        	cb2.setEnabled(true);
        }
        Settings.save(this.getBaseContext(), AppState.settings);
    }

    public void MustEatMax_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.musteatmax_chb);
        // This box can only be ticked while it is enabled, and onCreate and MustEat_Click enable
        // it only when preset.animate is true.
        AppState.settings.preset.cheatMode = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
    }

    public void KingIfStop_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.kingifstop_chb);
        AppState.settings.preset.autoPlay = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
    }

    public void SelectBoardSize_Click(View view) {
    	AppState.sound.playMenuClick();
    	// The dialog rows come from R.array.boardsizes, which is the same array
    	// refreshBoardSizeButton indexes for its label.
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.boardsizes));
    	new AlertDialog.Builder(this)
    	.setTitle(getString(R.string.selectboardsize))
    	.setAdapter(adapter, new OwnRulesChoiceListener(this))
        .create()
        .show();
    }
    
    public void Return_Click(View view) {
    	AppState.sound.playMenuClick();
    	// Set before finish, because onPause runs after this handler and reads the flag.
    	boardSizeAllowed = false;
    	finish();
    }
    
    @Override
    public void onBackPressed()
    {
    	// Same exit as Return_Click, but without the click sound.
    	boardSizeAllowed = false;
        finish();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so a pause with any other cause, such as switching apps, pauses the
        // melody.
        boardSizeAllowed = true;
    	AppState.sound.playMenuMelody();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (boardSizeAllowed) AppState.sound.pauseMenuMelody();
    }    
    
}

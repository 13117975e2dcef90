/*
 * Settings screen with nine checkboxes, each bound to one field of AppState.settings whose name
 * often differs from the box id. onCreate copies the fields into the boxes. Each *_Click handler
 * plays a checkbox sound, writes one box back and saves the whole settings object at once. Music,
 * sound and vibration are also written to AppState.sound in the same assignment, so they take
 * effect straight away. The resumed flag is cleared by the exit handlers and checked by onPause,
 * and AppState.sound must already exist when this screen opens.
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
import android.widget.CheckBox;

import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.Settings;

public class Settings_Page extends Activity {
  
	// cleared when leaving through the menu so the menu melody is not paused
	public boolean resumed;
	
    public void Return_Click(View view) {
    	AppState.sound.playMenuClick();
    	resumed = false;
        finish();
    }

    public void Music_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.music_chb);
        // The chained assignment stores the box state into settings.autoSave and then into
        // sound.musicEnabled. This is the same pair PreGameMenu_Page.initSoundManager copies when
        // it creates the sound manager.
        AppState.sound.musicEnabled = AppState.settings.autoSave = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
        // Music changes take effect at once: ticking the box starts the menu melody and unticking
        // it pauses the melody.
        if (AppState.sound.musicEnabled) AppState.sound.playMenuMelody();
        else AppState.sound.pauseMenuMelody();
    }

    public void Sound_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.sound_chb);
        // showCoords is the stored copy of soundEnabled, the same pairing initSoundManager uses.
        AppState.sound.soundEnabled = AppState.settings.showCoords = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
        
    }
    
    public void Vibro_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.vibro_chb);
        // confirmMoves is the stored copy of vibrationEnabled, the same pairing initSoundManager
        // uses.
        AppState.sound.vibrationEnabled = AppState.settings.confirmMoves = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
    }

    public void Power_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.power_chb);
        // From here on, the fields are only stored and saved; this page does not act on them
        // otherwise.
        AppState.settings.showHints = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
    }

    public void Standoff_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.standoff_chb);
        AppState.settings.showMoves = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
    }

    public void Chat_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.chat_chb);
        AppState.settings.vibrate = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
    }

    public void SFX_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.sfx_chb);
        AppState.settings.tutorialDone = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
    }
    
     public void Anonim_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.anonim_chb);
        AppState.settings.fullscreen = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
    }
     
    public void Anticheating_Click(View view) {
    	AppState.sound.playCheckbox();
        CheckBox cb = (CheckBox)findViewById(R.id.anticheating_chb);
        AppState.settings.firstRun = cb.isChecked();
        Settings.save(this.getBaseContext(), AppState.settings);
    }   


    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!BoardRenderer.largeScreen)setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.settings_page);
        ViewGroup layout = (ViewGroup)findViewById(R.id.mainframe);
        // maxTime indexes AppState.imageIds for the background, so an out-of-range value throws
        // while the screen is created.
        int  resourceId = AppState.imageIds[AppState.settings.maxTime];
        layout.setBackgroundResource(resourceId);  
        
        // Box-to-field pairs: music_chb autoSave, sound_chb showCoords, vibro_chb confirmMoves,
        // power_chb showHints, standoff_chb showMoves, chat_chb vibrate, sfx_chb tutorialDone,
        // anonim_chb fullscreen, anticheating_chb firstRun. The *_Click handlers write back these
        // same pairs.
        CheckBox music_chb = (CheckBox)findViewById(R.id.music_chb);
        music_chb.setChecked(AppState.settings.autoSave);
        CheckBox sound_chb = (CheckBox)findViewById(R.id.sound_chb);
        sound_chb.setChecked(AppState.settings.showCoords);
        CheckBox vibro_chb = (CheckBox)findViewById(R.id.vibro_chb);
        vibro_chb.setChecked(AppState.settings.confirmMoves);
        CheckBox power_chb = (CheckBox)findViewById(R.id.power_chb);
        power_chb.setChecked(AppState.settings.showHints);
        CheckBox standoff_chb = (CheckBox)findViewById(R.id.standoff_chb);
    	standoff_chb.setChecked(AppState.settings.showMoves);
        CheckBox chat_chb = (CheckBox)findViewById(R.id.chat_chb);
    	chat_chb.setChecked(AppState.settings.vibrate);
        CheckBox sfx_chb = (CheckBox)findViewById(R.id.sfx_chb);
    	sfx_chb.setChecked(AppState.settings.tutorialDone);
        CheckBox anonim_chb = (CheckBox)findViewById(R.id.anonim_chb);
    	anonim_chb.setChecked(AppState.settings.fullscreen);
        CheckBox anticheating_chb = (CheckBox)findViewById(R.id.anticheating_chb);
    	anticheating_chb.setChecked(AppState.settings.firstRun);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
    }
    
    @Override
    public void onBackPressed()
    {
    	// Back clears resumed just as Return_Click does, but plays no click sound.
    	resumed = false;
        this.finish();
    }
    

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so a pause with any other cause, such as switching apps, pauses the
        // melody.
        resumed = true;
        // AppState.sound must already exist here; PreGameMenu_Page.initSoundManager creates it.
        AppState.sound.playMenuMelody();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped after Return_Click or back, because both clear resumed before finish.
        if (resumed) AppState.sound.pauseMenuMelody();
    }
    
}

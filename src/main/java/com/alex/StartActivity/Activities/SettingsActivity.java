/*
 * Lets the player toggle game options and pick a notation. Each change is written straight into
 * the shared GameState.GlobalSettings and saved with Settings.saveSettings. onCreate copies the
 * saved values into the checkboxes. Each click handler then plays the checkbox sound, reads its
 * own box back, updates the setting and saves; music, sound and vibration also update a live flag
 * in GameState.Sound. The resumed flag is set in onResume and cleared by the return and back
 * paths, and onPause uses it to decide whether to pause the menu melody.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ui.AppConfig;

public class SettingsActivity extends Activity {

    /**
     * True from onResume until the player leaves through Return_Click or back. While it is true,
     * onPause pauses the menu melody, so other interruptions, such as switching apps, silence the
     * music.
     */
    public boolean resumed;

    /**
     * The chained assignment keeps the live sound flag and the stored setting equal, and the save
     * happens before the melody reacts. Unticking the box makes musicEnabled false, so
     * pauseMenuMelody runs; ticking it runs playMenuMelody again.
     */
    public void Music_Click(View view) {
        GameState.Sound.playCheckbox();
        CheckBox music_chb = (CheckBox) findViewById(R.id.music_chb);
        GameState.Sound.musicEnabled = GlobalSettings.IsMusicOn = music_chb.isChecked();
        Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
        if (GameState.Sound.musicEnabled) GameState.Sound.playMenuMelody();
        else GameState.Sound.pauseMenuMelody();
    }

    /**
     * Only flags change and are saved here; unlike music, nothing starts or stops at once.
     */
    public void Sound_Click(View view) {
        GameState.Sound.playCheckbox();
        CheckBox sound_chb = (CheckBox) findViewById(R.id.sound_chb);
        GameState.Sound.soundEnabled = GlobalSettings.IsSoundOn = sound_chb.isChecked();
        Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
    }

    public void Chat_Click(View view) {
        GameState.Sound.playCheckbox();
        CheckBox chat_chb = (CheckBox) findViewById(R.id.chat_chb);
        GlobalSettings.IsChatEnabled = chat_chb.isChecked();
        Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
    }

    /**
     * This box can only be clicked while power economy is off, because Power_Click and onCreate
     * disable it otherwise.
     */
    public void SFX_Click(View view) {
        GameState.Sound.playCheckbox();
        CheckBox sfx_chb = (CheckBox) findViewById(R.id.sfx_chb);
        GlobalSettings.SFXEnabled = sfx_chb.isChecked();
        Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
    }

    public void Vibro_Click(View view) {
        GameState.Sound.playCheckbox();
        CheckBox vibro_chb = (CheckBox) findViewById(R.id.vibro_chb);
        // Vibration, like music and sound, has a live flag in GameState.Sound besides the stored
        // setting. The other toggles only change GlobalSettings.
        GameState.Sound.vibrationEnabled = GlobalSettings.IsVibroOn = vibro_chb.isChecked();
        Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
    }

    public void Anonim_Click(View view) {
        GameState.Sound.playCheckbox();
        CheckBox anonim_chb = (CheckBox) findViewById(R.id.anonim_chb);
        GlobalSettings.IsAnonimPlay = anonim_chb.isChecked();
        Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
    }

    public void Anticheating_Click(View view) {
        GameState.Sound.playCheckbox();
        CheckBox anticheating_chb = (CheckBox) findViewById(R.id.anticheating_chb);
        GlobalSettings.Anticheating = anticheating_chb.isChecked();
        Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
    }

    public void AutoGotoOnline_Click(View view) {
        GameState.Sound.playCheckbox();
        CheckBox auto_goto_online_chb = (CheckBox) findViewById(R.id.chb_auto_goto_online);
        GlobalSettings.AutoGotoOnline = auto_goto_online_chb.isChecked();
        Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
    }

    public void Standoff_Click(View view) {
        GameState.Sound.playCheckbox();
        CheckBox standoff_chb = (CheckBox) findViewById(R.id.standoff_chb);
        GlobalSettings.IsStandoffOn = standoff_chb.isChecked();
        Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
    }

    /**
     * The box means the opposite of the stored flag: ticked means power economy off and animation
     * on. Unticking it sets IsPowerEconomy true and AnimationEnabled false, and then also clears
     * SFX below.
     */
    public void Power_Click(View view) {
        GameState.Sound.playCheckbox();
        CheckBox power_chb = (CheckBox) findViewById(R.id.power_chb);
        GlobalSettings.IsPowerEconomy = !power_chb.isChecked();
        GlobalSettings.AnimationEnabled = power_chb.isChecked();

        // Power economy mode turns off and locks the effects option
        CheckBox sfx_chb = (CheckBox) findViewById(R.id.sfx_chb);
        if (GlobalSettings.IsPowerEconomy)
        {
            GlobalSettings.SFXEnabled = false;
            Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
            sfx_chb.setChecked(false);
        }
        // Re-ticking the power box only re-enables the effects box. SFXEnabled stays false until
        // the player ticks effects again.
        sfx_chb.setEnabled(!GlobalSettings.IsPowerEconomy);

        Settings.saveSettings(getBaseContext(), GameState.GlobalSettings);
    }

    /**
     * Clearing resumed before finish keeps onPause from pausing the menu melody as this screen
     * closes.
     */
    public void Return_Click(View view) {
        GameState.Sound.playMenuClick();
        resumed = false;
        finish();
    }

    /**
     * Each dialog row is one entry of notation_types, shown through the dialog_row layout. The
     * choice is handled by NotationDialogListener, which receives this activity.
     */
    public void SelectNotation_Click(View view) {
        GameState.Sound.playMenuClick();
        String[] notations = getResources().getStringArray(R.array.notation_types);
        ArrayAdapter adapter = new ArrayAdapter<String>(this, R.layout.dialog_row, R.id.dialog_row_text, notations);
        AlertDialog.Builder selectnotation_bldr = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.selectnotation))
                .setAdapter(adapter, new NotationDialogListener(this));
        AlertDialog selectnotation_dlg = selectnotation_bldr.create();
        selectnotation_dlg.show();
    }

    /**
     * The label is the notation string followed by the notation_types entry at
     * GlobalSettings.NotationType. NotationType must therefore be a valid index into that array,
     * or the lookup throws ArrayIndexOutOfBoundsException.
     */
    final void updateNotationButton() {
        Button btnnotation = (Button) findViewById(R.id.button_select_notation);
        String notation_text = getString(R.string.notation);
        String[] notations = getResources().getStringArray(R.array.notation_types);
        notation_text += notations[GlobalSettings.NotationType];
        btnnotation.setText(notation_text);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!AppConfig.AllowRotation) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_settings);
        // Runs before any GlobalSettings read below, including the BackgroundId used to index
        // AppState.imageIds.
        GameState.initialize(getBaseContext());
        ViewGroup mainframe = (ViewGroup) findViewById(R.id.mainframe);
        mainframe.setBackgroundResource(AppState.imageIds[GlobalSettings.BackgroundId]);
        CheckBox music_chb = (CheckBox) findViewById(R.id.music_chb);
        music_chb.setChecked(GlobalSettings.IsMusicOn);
        CheckBox sound_chb = (CheckBox) findViewById(R.id.sound_chb);
        sound_chb.setChecked(GlobalSettings.IsSoundOn);
        CheckBox vibro_chb = (CheckBox) findViewById(R.id.vibro_chb);
        vibro_chb.setChecked(GlobalSettings.IsVibroOn);
        CheckBox power_chb = (CheckBox) findViewById(R.id.power_chb);
        // Inverted to match Power_Click: with economy on, the box shows unticked.
        power_chb.setChecked(!GlobalSettings.IsPowerEconomy);
        CheckBox standoff_chb = (CheckBox) findViewById(R.id.standoff_chb);
        standoff_chb.setChecked(GlobalSettings.IsStandoffOn);
        CheckBox chat_chb = (CheckBox) findViewById(R.id.chat_chb);
        chat_chb.setChecked(GlobalSettings.IsChatEnabled);
        CheckBox sfx_chb = (CheckBox) findViewById(R.id.sfx_chb);
        sfx_chb.setChecked(GlobalSettings.SFXEnabled);
        // Applies the same lock as Power_Click, so the effects box is already disabled if the
        // screen opens in power economy mode.
        sfx_chb.setEnabled(!GlobalSettings.IsPowerEconomy);
        CheckBox anonim_chb = (CheckBox) findViewById(R.id.anonim_chb);
        anonim_chb.setChecked(GlobalSettings.IsAnonimPlay);
        CheckBox anticheating_chb = (CheckBox) findViewById(R.id.anticheating_chb);
        anticheating_chb.setChecked(GlobalSettings.Anticheating);
        CheckBox auto_goto_online_chb = (CheckBox) findViewById(R.id.chb_auto_goto_online);
        auto_goto_online_chb.setChecked(GlobalSettings.AutoGotoOnline);
        updateNotationButton();
        // Hardware volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    /**
     * Same exit path as Return_Click, but without the click sound.
     */
    @Override
    public void onBackPressed() {
        resumed = false;
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Music keeps playing when leaving via the back/return buttons
        if (resumed) GameState.Sound.pauseMenuMelody();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the menu melody each time the screen comes to the foreground, including after an
        // onPause that paused it.
        resumed = true;
        GameState.Sound.playMenuMelody();
    }

}

/*
 * Pre-game menu that shows five choices, each read from a field of AppState.settings: game type
 * (lastLevel), rules (playerOne), difficulty (minDepth), first move (playerTwo) and a color
 * preview (timeLimit). Each refresh*Button method builds a label or icon by indexing a resource
 * array with its field. Each Select*_Click opens a dialog on the same array, with a matching
 * PreGame*Listener that is given this activity. onCreate loads the settings if needed and clamps
 * lastLevel before any refresh, and onResume creates the shared AppState.sound if it is missing.
 * Two start handlers save settings, close this screen and open either BTPage or GameActivity.
 */
package com.alex.StartActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;

import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.board.MessageDialog;
import com.alex.StartActivity.board.SoundManager;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.checkers.GameStatus;
import com.alex.StartActivity.checkers.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreGameMenu_Page extends Activity {    
    
    /**
     * Indexed by settings.timeLimit, so timeLimit must stay in 0 to 18. The list has 19 entries
     * and no preview_14, so index 12 is preview_13 and index 13 is preview_15.
     */
    int[] previewIcons = new int[] {
           R.drawable.preview_1,
           R.drawable.preview_2,
           R.drawable.preview_3,
           R.drawable.preview_4,
           R.drawable.preview_5,
           R.drawable.preview_6,
           R.drawable.preview_7,
           R.drawable.preview_8,
           R.drawable.preview_9, 
           R.drawable.preview_10,
           R.drawable.preview_11,
           R.drawable.preview_12,
           R.drawable.preview_13, 
           R.drawable.preview_15, 
           R.drawable.preview_16,
           R.drawable.preview_17,
           R.drawable.preview_18,
           R.drawable.preview_19,
           R.drawable.preview_20,
    };
    // cleared when leaving through the menu so the menu melody is not paused
    public boolean	resumed;
    
    public void StartNewGame_Click(View view) {
    	// savedGame is set to null and the settings are saved before the mode check, so both
    	// branches start from the same stored state.
    	AppState.savedGame = null;
    	AppState.sound.playMenuClick();
    	Settings.save(this, AppState.settings);
    	// In Bluetooth mode the flow goes through BTPage first. Otherwise GameActivity opens
    	// directly with AppState.remoteGame cleared.
    	if (GameStatus.isBluetooth()) {
        	// This branch leaves AppState.remoteGame as it was; only the direct branch below sets
        	// it.
        	Intent intent = new Intent();
            intent.setClass(getBaseContext(), BTPage.class);
    		startActivity(intent);
    		finish();
    	}
    	else {
    		// finish only marks the activity to close and returns, so the code after it still runs
    		// and GameActivity still starts.
    		finish();
    		AppState.remoteGame = false;    	
    		Intent intent = new Intent();
            intent.setClass(getBaseContext(), GameActivity.class);
            startActivity(intent);
    	}
    }

    final void refreshGameTypeButton() {
    	
    	Button b1 = (Button) findViewById(R.id.type_button);
		final String[] gametypes = getResources().getStringArray(R.array.gametypes);
    	// The label is R.string.gametype followed by the lastLevel entry of R.array.gametypes,
    	// with no range check here.
    	b1.setText(getString(R.string.gametype)+gametypes[AppState.settings.lastLevel]);
    }
    
    final void refreshRulesButton() {
    	// Any exception here, such as a playerOne outside R.array.gamerules, is caught and the
    	// button keeps its previous text. The other refresh methods throw instead.
    	try {
    		Button b1 = (Button) findViewById(R.id.rules_button);
    		final String[] gamerules = getResources().getStringArray(R.array.gamerules);
    		b1.setText(getString(R.string.gamerule)+gamerules[AppState.settings.playerOne]);
    	} catch (Exception e) {
    	}
    }
    
    
    final void refreshDiffButton() {
    	
    	Button b = (Button) findViewById(R.id.diff_button);
		final String[] difftypes = getResources().getStringArray(R.array.difftypes);
    	// minDepth indexes R.array.difftypes with no range check, so an out-of-range value throws
    	// while the screen is created.
    	b.setText(getString(R.string.difftype)+difftypes[AppState.settings.minDepth]);
    }
    final void refreshFirstMoveButton() {
    	
    	Button b = (Button) findViewById(R.id.firstmovevar_button);
    	String[] firstmovevars;
    	
    	// The array is chosen in this order: isTwoPlayers, then isBluetooth or isOnline, then
    	// isComputerVsComputer, else firstmovevars. SelectFirstMoveVar_Click uses the same order, so the label and the
    	// dialog rows come from the same array. playerTwo must be in range for whichever array is
    	// picked.
    	if (GameStatus.isTwoPlayers())
    		firstmovevars = getResources().getStringArray(R.array.firstplayervars);
    	else {
    		if (GameStatus.isBluetooth() || GameStatus.isOnline()) 
    			firstmovevars = getResources().getStringArray(R.array.firstmovevars_multiplayer);
        	else {
        		if (GameStatus.isComputerVsComputer()) 
        			firstmovevars = getResources().getStringArray(R.array.firstcompmovevars);
        		else firstmovevars = getResources().getStringArray(R.array.firstmovevars);
        	}
    	}
    	
    	// For example, with two players and playerTwo 1, the label is R.string.firstmovevar
    	// followed by the second entry of R.array.firstplayervars.
    	b.setText(getString(R.string.firstmovevar)+firstmovevars[AppState.settings.playerTwo]);
    	
    }
    
    final void refreshColorButton() {
    	
    	ImageButton b = (ImageButton) findViewById(R.id.colorvar_button);
    	// This button shows the preview drawable for timeLimit instead of text.
    	b.setImageResource(previewIcons[AppState.settings.timeLimit]);
    }

    public void SelectRules_Click(View view) {
    	AppState.sound.playMenuClick();
    	// The rules choices come from R.array.gamerules, the same array refreshRulesButton indexes
    	// with playerOne.
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.gamerules));
    	new AlertDialog.Builder(this)
    	.setTitle(getString(R.string.selectgamerules))
    	.setAdapter(adapter, new PreGameModeListener(this))
        .create()
        .show();
    }

    public void SelectType_Click(View view) {
    	AppState.sound.playMenuClick();
    	// Same pattern for the game type: the rows come from R.array.gametypes and
    	// PreGameLastLevelListener handles the choice.
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.gametypes));
    	new AlertDialog.Builder(this)
    	.setTitle(getString(R.string.selectgametype))
    	.setAdapter(adapter, new PreGameLastLevelListener(this))
        .create()
        .show();
    }
    
    public void SelectDiff_Click(View view) {
    	AppState.sound.playMenuClick();
    	// The difficulty rows come from R.array.difftypes and PreGameMinDepthListener handles the
    	// choice.
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.difftypes));
    	new AlertDialog.Builder(this)
    	.setTitle(getString(R.string.selectdifftype))
    	.setAdapter(adapter, new PreGameMinDepthListener(this))
        .create()
        .show();
    	
    }
    
    public void SelectFirstMoveVar_Click(View view) {
    	AppState.sound.playMenuClick();
    	ArrayAdapter<String> adapter;
    	
    	if (GameStatus.isTwoPlayers())
    		adapter = new ArrayAdapter<String>(this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.firstplayervars));
    	else {
    		if (GameStatus.isBluetooth() || GameStatus.isOnline()) 
    			adapter = new ArrayAdapter<String>(this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.firstmovevars_multiplayer));
        	else {
        		if (GameStatus.isComputerVsComputer()) 
        			adapter = new ArrayAdapter<String>(this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.firstcompmovevars));
        		else adapter = new ArrayAdapter<String>(this, R.layout.dialog_row, R.id.dialog_row_text, getResources().getStringArray(R.array.firstmovevars));
        	}
    	}
    	
    	
    	// All four arrays share one listener, PreGamePlayerTwoListener, so the row position it
    	// receives has a meaning that depends on the array chosen above.
    	new AlertDialog.Builder(this)
    	.setTitle(getString(R.string.selectfirstmovevar))
    	.setAdapter(adapter, new PreGamePlayerTwoListener(this))
        .create()
        .show();
    	
    }
    
    public void SelectColorVar_Click(View view) {
    	// Each row map stores a drawable id as a decimal string under the key icon. When
    	// SimpleAdapter binds a string to an ImageView, it parses a numeric string as a resource
    	// id and shows that drawable.
    	List<Map<String, String>> fillMaps = new ArrayList<Map<String, String>>();
    	for (int i =0; i < previewIcons.length; i++) {
    		Map<String, String> map = new HashMap<String, String>();
    		map.put("icon", Integer.toString(previewIcons[i]));
    		fillMaps.add(map);
    	}
		String[] from = { "icon" };
		int[] to = { R.id.dialog_row_image};
        // Rows appear in previewIcons order, so position n shows previewIcons[n].
        SimpleAdapter adapter =
        		new SimpleAdapter(this.getBaseContext(), fillMaps, R.layout.imagedialog_row,
                from, to);
    	AppState.sound.playMenuClick();
    	// setSingleChoiceItems marks the row at timeLimit as checked, and each pick goes to
    	// PreGameTimeLimitListener.
    	new AlertDialog.Builder(this)
    	.setTitle(getString(R.string.selectcolorvar))
    	.setSingleChoiceItems(adapter, AppState.settings.timeLimit, new PreGameTimeLimitListener(this))
        .create()
        .show();
    	
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!BoardRenderer.largeScreen)setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.pregame_page);
        ViewGroup layout = (ViewGroup)findViewById(R.id.mainframe);
        // Settings are loaded only when AppState.settings is still null. This must come before the
        // clamp and the refresh calls, which all read it.
        if (AppState.settings==null) AppState.settings = Settings.load(this.getApplicationContext());
        // lastLevel is passed through clampGameType before refreshGameTypeButton uses it as an index
        // into R.array.gametypes. StartNewOnlineGame_Click stores 100 in it.
        AppState.settings.lastLevel = GameStatus.clampGameType(AppState.settings.lastLevel);
        // maxTime indexes AppState.imageIds for the background, as on the other menu pages.
        int  resourceId = AppState.imageIds[AppState.settings.maxTime];
        layout.setBackgroundResource(resourceId);  
        // The refresh calls run after the clamp, so the game type label uses the clamped
        // lastLevel.
        refreshGameTypeButton();
        refreshRulesButton();
        refreshDiffButton();
        refreshFirstMoveButton();
        refreshColorButton();
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
    }
    
    @Override
    public void onBackPressed()
    {
    	// Back plays the click sound here, unlike the back handlers of OwnRules_Page and
    	// Settings_Page.
    	AppState.sound.playMenuClick();
    	resumed = false;
        this.finish();
    }
    
	/**
	 * Creates AppState.sound only once and copies three settings flags into it: autoSave to
	 * musicEnabled, showCoords to soundEnabled and confirmMoves to vibrationEnabled. Settings_Page
	 * writes the same pairs to both places, so later changes reach the existing instance.
	 */
	void initSoundManager() {
		
		if (AppState.sound == null)  {
			AppState.sound = new SoundManager(this.getBaseContext());
			AppState.sound.musicEnabled = AppState.settings.autoSave;
			AppState.sound.soundEnabled = AppState.settings.showCoords;
			AppState.sound.vibrationEnabled = AppState.settings.confirmMoves;
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from creating the sound manager or starting the melody is caught, so the
        // menu still opens, without music.
        try {
        	resumed = true;
        	initSoundManager();
        	AppState.sound.playMenuMelody();
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resumed) AppState.sound.pauseMenuMelody();
    }
    
    
    public void StartNewOnlineGame_Click(View view) {
    	AppState.sound.playMenuClick();
    	// Without a network, nothing is stored or changed and only a message dialog is shown.
    	if (BoardRenderer.isNetworkAvailable(this)) {   
    		AppState.savedGame = null;
    		// The melody is paused here, and because resumed stays true, onPause pauses it again
    		// when this screen closes.
    		AppState.sound.pauseMenuMelody();
    		// Stored and saved before GameActivity starts. On the next onCreate here it goes
    		// through clampGameType.
    		AppState.settings.lastLevel = 100;
        	Settings.save(this, AppState.settings);
    		finish();
        	Intent intent = new Intent();
            intent.setClass(getBaseContext(), GameActivity.class);
            // Online start sets remoteGame to true, while the local start in StartNewGame_Click sets
            // it to false.
            AppState.remoteGame = true;
        	startActivity(intent);
    	}
    	else {
    		MessageDialog.show(this, getString(R.string.network_unavialable), getString(R.string.online_game), 0);	
    	}
    }
}

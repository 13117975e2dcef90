/*
 * Shows the about screen. It is full screen, takes its background from the saved settings, and its
 * text is an HTML string resource filled with the app version. Each underlined run in that text is
 * made clickable through LinkClickSpan. The public active flag is set in onResume and cleared on
 * both exit paths just before finish, so onPause pauses the menu melody only when the screen is
 * left some other way.
 */
package com.alex.StartActivity.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alex.StartActivity.R;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.ui.AppConfig;

public class AboutActivity extends Activity {
	public boolean active;
	public void Exit_Click(View v)
	{
        // Plays the click before leaving. Clearing active first makes onPause skip pausing the
        // menu melody.
        GameState.Sound.playMenuClick();
		active = false;
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		active = false;
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
    		WindowManager.LayoutParams.FLAG_FULLSCREEN);
    if (!AppConfig.AllowRotation)
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	setContentView(R.layout.activity_about);
	
	// Called before GlobalSettings.BackgroundId is read on the following lines.
	GameState.initialize(getBaseContext());
	ViewGroup frame = (ViewGroup)findViewById(R.id.mainframe);
	frame.setBackgroundResource(AppState.imageIds[GameState.GlobalSettings.BackgroundId]);
	
	// The about string is a format pattern: its first placeholder takes the version text, and the
	// result is parsed as HTML into styled spans.
	Spanned html = Html.fromHtml(String.format(getString(R.string.about), AppState.getVersion(getApplicationContext())));
	SpannableStringBuilder strBuilder = new SpannableStringBuilder(html);
	UnderlineSpan[] spans = strBuilder.getSpans(0, strBuilder.length(), UnderlineSpan.class);
    // For each UnderlineSpan, a LinkClickSpan is laid over the same start, end and flags; the
    // underline itself stays in place.
    for (UnderlineSpan span: spans) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new LinkClickSpan(this);
        strBuilder.setSpan(clickable, start, end, flags);
    }
    
    TextView about = (TextView)findViewById(R.id.aboutid);
    about.setText(strBuilder);
    // Without LinkMovementMethod the TextView does not pass taps on to its ClickableSpans.
    about.setMovementMethod(LinkMovementMethod.getInstance());
	
	//Звук
    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	@Override
	public void onPause()
	{
	    super.onPause();
	    if (active)
	    {
		GameState.Sound.pauseMenuMelody();
	    }
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Runs on every return to this screen, so the melody restarts and the exit paths again see
		// active set.
		active = true;
		 GameState.Sound.playMenuMelody();
	 
	}
}

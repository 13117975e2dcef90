/*
 * Shows the about text as a fullscreen page, with the app version filled into the about string and
 * each underlined run of the parsed HTML made clickable through LinkClickSpan. It shares the menu
 * melody with other pages through AppState.sound: onResume starts it, and onPause pauses it only
 * while resumed is true.
 */
package com.alex.StartActivity;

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

import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.checkers.AppState;

public class AboutPage extends Activity {

	/**
	 * Both ways out clear this before finish, so the onPause that follows leaves the melody
	 * playing.
	 */
	public boolean resumed = false;
	
	public void Exit_Click(View v) {
		AppState.sound.playMenuClick();
		resumed = false;
		finish();
	}
	
	@Override
	public void onBackPressed() {
		resumed = false;
		finish();
	};
	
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
		
		setContentView(R.layout.about_page);
		((ViewGroup)findViewById(R.id.mainframe)).setBackgroundResource(
				AppState.imageIds[AppState.settings.maxTime]);
		// The version is substituted into the about resource before HTML parsing, so the
		// resource's format placeholder is resolved first.
		Spanned str = Html.fromHtml(String.format(getString(R.string.about), AppState.getVersion(getApplicationContext())));
		
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(str);
		// getSpans returns an array, so spans added in the loop are not iterated again. Each
		// clickable span copies the underline's range and flags, and the underline itself stays.
		UnderlineSpan[] underlines = stringBuilder.getSpans(0, stringBuilder.length(), UnderlineSpan.class);
		for (UnderlineSpan span : underlines) {
		    int start = stringBuilder.getSpanStart(span);
		    int end = stringBuilder.getSpanEnd(span);
		    int flags = stringBuilder.getSpanFlags(span);
		    ClickableSpan myActivityLauncher = new LinkClickSpan(this);
		    stringBuilder.setSpan(myActivityLauncher, start, end, flags);
		}
		TextView tv = (TextView) findViewById(R.id.aboutid);
		tv.setText(stringBuilder);
		// Without LinkMovementMethod the TextView would not pass touches on to the clickable
		// spans.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		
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
	}
}

/*
 * Shows the rating request text, built from an HTML string resource, over the current menu
 * background and attaches a LinkSpanClickListener to each underlined run; the Exit button closes
 * the screen. AppConfig is not initialized here, so the rotation check reads whatever value an
 * earlier initialize call left in AllowRotation.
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
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.checkers.AppState;
import com.alex.StartActivity.R;
import com.alex.StartActivity.ui.AppConfig;

public class SetRatingActivity extends Activity {

	public void Exit_Click(View unused)
	{
		GameState.Sound.playMenuClick();
		
		this.finish();
	}
	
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
		
		setContentView(R.layout.activity_setrating);

		GameState.initialize(getBaseContext());
		
		View frame = (ViewGroup)findViewById(R.id.mainframe);
		frame.setBackgroundResource(AppState.imageIds[GameState.GlobalSettings.BackgroundId]);
		
		Spanned htmlText = Html.fromHtml(getString(R.string.setrating));

		// replace underlined parts with clickable rating links
		SpannableStringBuilder strBuilder=  new SpannableStringBuilder(htmlText); 
		// Each underline run gets a LinkSpanClickListener over the same range with the same flags.
		// The underline stays, so the run keeps its linked look. A text with no underlined parts
		// gets no listeners.
		UnderlineSpan[] underlines = strBuilder.getSpans(0, strBuilder.length(), UnderlineSpan.class);

		for(UnderlineSpan span : underlines) 
		{
			int start = strBuilder.getSpanStart(span);
			int end = strBuilder.getSpanEnd(span);
			
			int flags = strBuilder.getSpanFlags(span);
			
			LinkSpanClickListener listener = new LinkSpanClickListener(this);
			strBuilder.setSpan(listener, start, end, flags);
		}		
		
		TextView ratingText = (TextView)findViewById(R.id.setratingid);
			     
		ratingText.setText(strBuilder);
		// LinkMovementMethod is what lets a TextView deliver taps to spans in its text.
		ratingText.setMovementMethod(LinkMovementMethod.getInstance());
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	
	}
}

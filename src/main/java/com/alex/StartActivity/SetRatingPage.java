/*
 * Shows the HTML string R.string.setrating and makes every underlined run in it tappable. Taps on
 * a run are handled by a SetRatingLinkListener that is given this activity, and Exit_Click closes
 * the screen.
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
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alex.StartActivity.board.BoardRenderer;
import com.alex.StartActivity.checkers.AppState;

public class SetRatingPage extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (!BoardRenderer.largeScreen)setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.setrating_page);
        ViewGroup layout = (ViewGroup)findViewById(R.id.mainframe);
        int  resourceId = AppState.imageIds[AppState.settings.maxTime];
        layout.setBackgroundResource(resourceId);  
 		// Html.fromHtml turns u tags into UnderlineSpan objects. The copy into
 		// SpannableStringBuilder is needed because setSpan works only on a mutable Spannable.
 		Spanned simpleText = Html.fromHtml(getString(R.string.setrating));
 		SpannableStringBuilder htmlText = new SpannableStringBuilder(simpleText);

 		UnderlineSpan[] underSpans =
 		htmlText.getSpans(0, htmlText.length(), UnderlineSpan.class);

 		// make every underlined part of the text clickable
 		for (UnderlineSpan span: underSpans) {

 		int undStart = htmlText.getSpanStart(span);
 		int undEnd = htmlText.getSpanEnd(span);
 		// The start, end and flags are reused so the new span covers exactly the underlined run,
 		// and the underline itself stays in place.
 		int undFlags = htmlText.getSpanFlags(span);

 		htmlText.setSpan(new SetRatingLinkListener(this), undStart, undEnd, undFlags);
 		}

 		TextView lnk = (TextView)findViewById(R.id.setratingid);
 		lnk.setText(htmlText);
 		// LinkMovementMethod is what routes taps in a TextView to the clickable spans under them.
 		lnk.setMovementMethod(LinkMovementMethod.getInstance());

        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
    }

    public void Exit_Click(View view) {
    	AppState.sound.playMenuClick();
        finish();
    }
 
}

package com.alex.StartActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;

/**
 * Link over an underlined run of the rating text. It opens this app's store page, as
 * MainMenuPage.Rating_Click does.
 */
class SetRatingLinkListener extends ClickableSpan {
	final Activity activity;

	SetRatingLinkListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		AppState.sound.playMenuClick();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(AppState.marketUrl));
		activity.startActivity(intent);
	}
}

package com.alex.StartActivity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;

/**
 * Link over an underlined run of the about text. It opens the developer's apps in the store,
 * as MainMenuPage.MoreApps_Click does.
 */
class LinkClickSpan extends ClickableSpan {
	final Activity activity;

	LinkClickSpan(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View widget) {
		AppState.sound.playMenuClick();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(AppState.storeSearchUrl));
		activity.startActivity(intent);
	}
}

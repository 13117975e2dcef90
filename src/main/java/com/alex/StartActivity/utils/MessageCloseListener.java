package com.alex.StartActivity.utils;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.Logic.GameState;

/**
 * OK button of DialogUtil.showMessage: plays the menu click and closes the dialog.
 */
class MessageCloseListener implements View.OnClickListener {
	final AlertDialog dialog;

	MessageCloseListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		GameState.Sound.playMenuClick();
		dialog.dismiss();
	}
}

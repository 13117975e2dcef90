package com.alex.StartActivity.Activities;

import android.content.DialogInterface;

import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;

/**
 * Board size picker of the own rules: the row index of boardsizes becomes BoardSize, saved before
 * the button is relabelled.
 */
class BoardSizeSelectListener implements DialogInterface.OnClickListener {
	final SetRulesActivity activity;

	BoardSizeSelectListener(SetRulesActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		GameState.Sound.playMenuClick();
		GameState.GlobalSettings.OwnGameRulesSet.BoardSize = which;
		Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
		activity.updateBoardSizeButton();
		dialog.dismiss();
	}
}

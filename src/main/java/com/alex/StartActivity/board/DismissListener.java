/*
 * Click handler for a dialog's button: plays the menu click sound, then dismisses the dialog it
 * was built with.
 */
package com.alex.StartActivity.board;

import android.app.AlertDialog;
import android.view.View;

import com.alex.StartActivity.checkers.AppState;

final class DismissListener implements View.OnClickListener {
		final AlertDialog dialog;

		DismissListener(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			AppState.sound.playMenuClick();
			dialog.dismiss();
		}
	}

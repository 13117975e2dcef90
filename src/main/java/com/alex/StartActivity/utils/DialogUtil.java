/*
 * Builds a one-button message dialog from a layout, fills its image, title and text, and hands its
 * button to MessageCloseListener, which plays the menu click and closes it.
 */
package com.alex.StartActivity.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alex.StartActivity.R;

public class DialogUtil {

	/**
	 * Shows a cancelable one-button message dialog. An imageId of 0 keeps the layout's default
	 * image.
	 */
	public static void showMessage(Context context, String message, String title, int imageId) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Shown before setContentView because AlertDialog installs its own content when first
		// shown; the layout set afterwards replaces that content.
		dialog.show();
		dialog.setContentView(R.layout.dialog_message);
		dialog.setCancelable(true);
		if (imageId != 0)
			((ImageView) dialog.findViewById(R.id.dialog_image)).setImageResource(imageId);
		((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
		((TextView) dialog.findViewById(R.id.dialog_text)).setText(message);
		((Button) dialog.findViewById(R.id.dialog_btn)).setOnClickListener(new MessageCloseListener(dialog));
	}
}

/*
 * Shows a one-button message dialog from a custom layout with a title, text and an optional image;
 * the button plays a click and closes it.
 */
package com.alex.StartActivity.board;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alex.StartActivity.R;

public class MessageDialog {

	public static void show(Context context, String message, String title,
			int img) {
		// Any exception is swallowed, so callers get no signal whether the dialog appeared.
		try {
			AlertDialog dialog = new AlertDialog.Builder(context).create();

			dialog.show();
			dialog.setContentView(R.layout.dialog_message);
			dialog.setCancelable(true);
			// An img of 0 keeps the layout's own image.
			if (img != 0)
				((ImageView) dialog.findViewById(R.id.dialog_image))
						.setImageResource(img);

			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.dialog_text)).setText(message);

			((Button) dialog.findViewById(R.id.dialog_btn))
					.setOnClickListener(new DismissListener(dialog));
		} catch (Exception e) {
		}

	}

}

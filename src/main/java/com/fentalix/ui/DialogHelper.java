/*
 * Dialog base with two uses: the one-argument constructor keeps a context for showProgress, which
 * opens a new non-cancelable spinner on each call, while the five-argument one shows a two-button
 * alert at once and routes its buttons to the onConfirm and onCancel hooks, empty here for
 * subclasses to override.
 */
package com.fentalix.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {
	private Context context;
	public ProgressDialog progressDialog;

	public DialogHelper(Context context) {
		this.context = context;
	}

	public DialogHelper(Context context, String title, String message,
			String positiveButton, String negativeButton) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positiveButton, new PositiveClickListener(this))
				.setNegativeButton(negativeButton,
						new NegativeClickListener(this)).show();
	}

	public void onConfirm() {
	}

	public final void showProgress(String message) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void onCancel() {
	}
}

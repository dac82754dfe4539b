/*
 * Dialog button listener that forwards any click to its DialogHelper's onConfirm hook, ignoring
 * the dialog and button index passed in.
 */
package com.fentalix.ui;

import android.content.DialogInterface;

/**
 * helper class for processing dialog clicks.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {
	final DialogHelper dialog;
	PositiveClickListener(DialogHelper dialog) {
		this.dialog = dialog;
	}
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int i) {
		dialog.onConfirm();
	}
}

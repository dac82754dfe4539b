/*
 * Dialog button listener that forwards any click to its DialogHelper's onCancel hook, ignoring the
 * dialog and button index passed in.
 */
package com.fentalix.ui;

import android.content.DialogInterface;

/** 
 * Helper class for processing negative clicks.
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {
	final DialogHelper dialog;
	NegativeClickListener(DialogHelper dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int i) {
		dialog.onCancel();
	}

}

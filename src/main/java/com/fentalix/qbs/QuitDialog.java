/*
 * Ties the generic yes/no dialog's two hooks to one GameActivity. Confirm finishes the activity,
 * and cancel calls resume() on its gameView, so play carries on from where the question paused it.
 */
package com.fentalix.qbs;

import android.content.Context;

import com.fentalix.ui.DialogHelper;

/**
 * The back key's quit question: yes quits, no resumes the paused round.
 */
final class QuitDialog extends DialogHelper
{
	final GameActivity activity;

	QuitDialog(Context context, GameActivity activity, String title, String message,
			String positive, String negative)
	{
		super(context, title, message, positive, negative);
		this.activity = activity;
	}

	@Override
	public final void onConfirm()
	{
		activity.finish();
	}

	@Override
	public final void onCancel()
	{
		activity.gameView.resume();
	}
}

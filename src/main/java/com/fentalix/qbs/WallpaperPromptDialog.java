/*
 * Ties the generic yes/no dialog's hooks to one GameActivity, with the usual roles reversed:
 * confirm leaves for the wallpaper chooser and keeps the activity alive, while cancel finishes it.
 */
package com.fentalix.qbs;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;

import com.fentalix.ui.DialogHelper;

/**
 * The back key's other quit question: its first button opens the system's live wallpaper chooser
 * and marks the activity returning, so onResume resumes the round; yes quits.
 */
final class WallpaperPromptDialog extends DialogHelper
{
	final GameActivity activity;

	WallpaperPromptDialog(Context context, GameActivity activity, String title, String message,
			String positive, String negative)
	{
		super(context, title, message, positive, negative);
		this.activity = activity;
	}

	@Override
	public final void onConfirm()
	{
		// Set before startActivity, so the flag is already in place when the chooser closes and
		// the activity resumes.
		GameActivity.setReturning(activity);
		activity.startActivity(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER));
	}

	@Override
	public final void onCancel()
	{
		activity.finish();
	}
}

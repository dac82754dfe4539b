/*
 * Dialog button handler that resets the result counter and resumes the paused game on a new timer
 * thread, restarting both music players when sound is on.
 */
package com.fentalix.qbs;

import android.content.DialogInterface;

import com.fentalix.qbs.view.GameSettings;

final class RestartClickListener implements DialogInterface.OnClickListener
{

	final GameActivity activity;
	
	RestartClickListener(GameActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		GameSettings.resultShowCount = 0;
		
		activity.gameView.resume();
		if(GameSettings.soundEnabled)
		{
			activity.bgMusic.start();
			activity.gameView.music.start();
		}
	}

}

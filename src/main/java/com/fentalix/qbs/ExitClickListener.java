/*
 * Dialog button handler that resets the shared result counter and win flag, then starts a fresh
 * game at the current level.
 */
package com.fentalix.qbs;

import android.content.DialogInterface;

import com.fentalix.qbs.view.GameSettings;

final class ExitClickListener implements DialogInterface.OnClickListener
{

	final GameActivity activity;
	ExitClickListener(GameActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		GameSettings.resultShowCount = 0;
		
		GameSettings.won = false;
		activity.gameView.startGame();
	}

}

/*
 * Dispatches clicks on the game screen's buttons by view id to the activity and its game view.
 * Hint and refresh are ignored while input is locked or the round is already won.
 */
package com.fentalix.qbs;

import android.view.View;

import com.fentalix.qbs.view.GameSettings;

final class ButtonClickListener implements View.OnClickListener
{

	final GameActivity activity;
	ButtonClickListener(GameActivity activity){
		super();
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tip_btn:

				if (GameSettings.inputLocked || GameSettings.won)
					return;

				activity.tipButton.startAnimation(activity.shakeAnimation);

				activity.gameView.showTip();

				break;

			case R.id.refresh_btn:
				if (GameSettings.inputLocked || GameSettings.won)
					return;

				activity.refreshButton.startAnimation(activity.shakeAnimation);

				activity.gameView.refreshBoard();
				// Needed because refreshBoard shuffles the cells without requesting a redraw
				// itself.
				activity.gameView.invalidate();
				break;

			case R.id.play_btn:
				activity.startRescueRound();
				GameSettings.showingTitle = false;
				break;
		}
	}

}

/*
 * Shows the failed-round result: it clears the win flag before show, since the panel picks its
 * buttons from it, passes total minus timer progress plus one as seconds, and hides the board. The
 * panel is revealed only while resultShowCount is still zero.
 */
package com.fentalix.qbs;

import android.view.View;

import com.fentalix.qbs.view.GameSettings;

final class ShowFailRunnable implements Runnable
{
	final GameScreen screen;
	
	ShowFailRunnable(GameScreen screen)
	{
		this.screen = screen;
	}

	public final void run()
	{
		GameSettings.won = false;
		
		screen.activity.resultPanel.show("失败", screen.activity.gameView.getTotal()
				- screen.activity.timerBar.getProgress() + 1);
		
		screen.activity.gameView.setVisibility(View.INVISIBLE);
		
		if(GameSettings.resultShowCount <= 0)
		{
			screen.activity.resultPanel.getLayout().setVisibility(View.VISIBLE);
		}
		
		GameSettings.resultShowCount++;
	}
}

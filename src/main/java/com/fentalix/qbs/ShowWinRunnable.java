/*
 * Shows the completed-round result; the win flag is set before show because the panel chooses its
 * buttons from it. The layout is revealed only while resultShowCount is zero, and the board stays
 * visible.
 */
package com.fentalix.qbs;

import android.view.View;

import com.fentalix.qbs.view.GameSettings;

final class ShowWinRunnable implements Runnable
{
	final GameScreen screen;
	
	ShowWinRunnable(GameScreen screen)
	{
		this.screen = screen;
	}

	public final void run()
	{
		GameSettings.won = true;
		
		screen.activity.resultPanel.show("完成", screen.activity.gameView.getTotal()
				- screen.activity.timerBar.getProgress() + 1);
		
		if(GameSettings.resultShowCount <= 0){
			screen.activity.resultPanel.getLayout().setVisibility(View.VISIBLE);
		}
		GameSettings.resultShowCount++;
	}
}

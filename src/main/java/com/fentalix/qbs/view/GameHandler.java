/*
 * Runs the post-match check on the UI thread 500 ms after a match or hint; scheduleCheck drops any
 * pending check so only the latest fires. The check redraws, erasing the route line, then on a
 * cleared board reports score 1, plays the win sound, sets stopped and clears running, or
 * reshuffles when no pair connects.
 */
package com.fentalix.qbs.view;

import android.os.Handler;
import android.os.Message;

final class GameHandler extends Handler
{

    final GameView view;

    GameHandler(GameView view)
    {
        super();
        this.view = view;
    }

    public final void scheduleCheck()
    {
        Message message = new Message();
        removeMessages(1);
        message.what = 1;
        sendMessageDelayed(message, 500L);
    }

    public final void handleMessage(Message message)
    {
        super.handleMessage(message);
        if(message.what == 1)
        {
            view.invalidate();
            if(view.isBoardCleared())
            {
                view.notifyScore(1);
            	if(GameSettings.soundEnabled)
            		GameView.sound.play(4);
                view.stopped = true;
                view.running = false;
            } else
            if(view.hasNoMoves())
            {
                view.shuffle();
            }
        }
    }
}

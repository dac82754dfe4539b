/*
 * Handler that turns GameActivity's message 0 into a ShowWinRunnable and message 1 into a
 * ShowFailRunnable, each posted with a 1 ms delay on this thread's looper; other codes do nothing.
 */
package com.fentalix.qbs;

import android.os.Handler;
import android.os.Message;

final class GameScreen extends Handler {
    final GameActivity activity;

    GameScreen(GameActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
        case 0: 
            (new Handler()).postDelayed(new ShowWinRunnable(this), 1);
            break;
        case 1: 
            (new Handler()).postDelayed(new ShowFailRunnable(this), 1);
        default: 
            break;
        }
    }
}

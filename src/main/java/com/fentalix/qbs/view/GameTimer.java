/*
 * GameView's fields are read and written directly from a background thread, with no locking, and
 * the sound and listener calls also run on that thread.
 */
package com.fentalix.qbs.view;

/**
 * The round's clock, run on its own thread: once a second, while the view runs, it takes one
 * from secondsLeft and reports it. At zero the round stops, lose plays and event 2
 * reports the failure. A timer that the view has replaced (by resume or startGame) ends.
 */
final class GameTimer implements Runnable
{
    final GameView view;

    GameTimer(GameView view)
    {
        this.view = view;
    }

    public final void run()
    {
        while(true)
        {
            try
            {
                // Sleeps before each step, so the first decrement comes a full second after the
                // thread starts.
                Thread.sleep(1000L);
            }
            catch(InterruptedException e)
            {
                // An interrupt ends the thread without touching the round's state.
                return;
            }
            // Checked after every sleep. A paused, stopped or replaced view ends this loop for
            // good, so a resumed round needs a fresh timer.
            if(!view.running || view.stopped || view.ticker != this)
                return;
            view.secondsLeft--;
            view.listener.setTimerProgress(view.secondsLeft);
            // With initialTotal 1, a single tick reaches 0 and ends the round.
            if(view.secondsLeft <= 0)
            {
                view.stopped = true;
                view.running = false;
                if(GameSettings.soundEnabled)
                    GameView.sound.play(5);
                view.notifyScore(2);
                return;
            }
        }
    }
}

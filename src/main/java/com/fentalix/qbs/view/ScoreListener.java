/*
 * Events travel as bare int codes, so the sender and the listener must agree on the numbers.
 */
package com.fentalix.qbs.view;

/**
 * Receives GameView's events: 1 won, 2 failed, 3 paused (music stops), 5 destroyed (players
 * released), 6 music restarts.
 */
public interface ScoreListener
{
    void onGameEvent(int event);
}

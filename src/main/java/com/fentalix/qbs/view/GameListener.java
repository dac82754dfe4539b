/*
 * A single callback through which GameTimer reports its remaining seconds after each tick.
 */
package com.fentalix.qbs.view;

public interface GameListener
{
    /** Called by the timer with the seconds left. */
    void setTimerProgress(int progress);
}

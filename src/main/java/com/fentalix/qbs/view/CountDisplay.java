/*
 * Neither callback carries the new value, so an implementer must fetch it itself.
 */
package com.fentalix.qbs.view;

/**
 * Shows GameView's refresh and tip counts whenever they change.
 */
public interface CountDisplay
{
    void updateRefreshCount();

    void updateTipCount();
}

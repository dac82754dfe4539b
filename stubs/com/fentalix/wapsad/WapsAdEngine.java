/*
 * Stand-in for the ad and points engine (an ad service, not rebuilt here). It shows no ads and
 * keeps the points account in memory. The account starts unpaid at 0 points; nothing in the game
 * credits it: only a test's own call to creditPoints or setQuitMode changes it.
 */
package com.fentalix.wapsad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

public class WapsAdEngine {
    private static int account = 0;
    private static int quitMode = 0;
    private final Context context;
    private final AdEventListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int points = 0;

    public WapsAdEngine(Context context, AdEventListener listener, Object options) {
        this.context = context;
        this.listener = listener;
    }

    public void init() {
    }

    /** No launch ad is shown: the listener hears at once, on the main thread, that it closed. */
    public void start() {
        mainHandler.post(new Runnable() {
            public void run() {
                listener.onAdDismissed();
            }
        });
    }

    /** The balance as of the last refresh. */
    public int getPoints() {
        return points;
    }

    /** Debits the account; getPoints shows it after the next refresh. */
    public void spendPoints(int amount) {
        account -= amount;
    }

    public void refresh() {
        points = account;
    }

    /** Answers 0 on the main thread when the account holds the unlock cost, else 1. */
    public void requestAccess(final AdCallback callback) {
        final int result = account >= AdConfig.unlockCost ? 0 : 1;
        mainHandler.post(new Runnable() {
            public void run() {
                callback.onAdResult(result);
            }
        });
    }

    public void showError(AdErrorCode code, View anchor) {
        Toast.makeText(context, code.notice, Toast.LENGTH_SHORT).show();
    }

    public int getQuitMode() {
        return quitMode;
    }

    /** For tests only: credits the account. */
    public static void creditPoints(int amount) {
        account += amount;
    }

    /** For tests only: 0 asks QuitDialog on back, anything else WallpaperPromptDialog. */
    public static void setQuitMode(int mode) {
        quitMode = mode;
    }
}

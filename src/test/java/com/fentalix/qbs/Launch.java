/*
 * Gives the tests one way to put static game state back, launch the activity, advance main-looper
 * time, and read back text and played sounds. Every test calls reset before start, because both
 * GameSettings and the ad engine keep static fields across tests in one process.
 */
package com.fentalix.qbs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.widget.TextView;

import com.fentalix.qbs.view.GameSettings;
import com.fentalix.qbs.view.GameView;
import com.fentalix.wapsad.WapsAdEngine;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Test helper: starts GameActivity as the launcher does, from the first level's state. */
public final class Launch {
    /** The level state as a fresh process has it, and the host's media info for MediaPlayer. */
    public static void reset() {
        GameSettings.level = 0;
        GameSettings.showingTitle = true;
        GameSettings.won = false;
        GameSettings.resultShowCount = 0;
        GameSettings.paused = false;
        GameSettings.soundEnabled = true;
        GameSettings.initialTotal = GameSettings.secondsByLevel[0];
        GameSettings.shotIndex = 0;
        // Quit mode 0 makes the back key ask the plain quit question; RoundTest sets 1 to get the
        // wallpaper prompt instead.
        WapsAdEngine.setQuitMode(0);
        // Gives every data source an empty MediaInfo, so the shadowed MediaPlayers can be prepared
        // and played.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    public static ActivityController<GameActivity> start() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, resume and visible in that order, as a
        // launcher start would.
        return Robolectric.buildActivity(GameActivity.class, intent).setup();
    }

    public static void idle(long millis) {
        // Moves the paused main looper's clock forward and runs every task that falls due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean played(int soundResId) {
        // Reads the private soundPool field of GameView's static sound by reflection, so the
        // helper depends on that field's name.
        SoundPool pool = ReflectionHelpers.getField(GameView.sound, "soundPool");
        return shadowOf(pool).wasResourcePlayed(soundResId);
    }
}

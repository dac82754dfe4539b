/*
 * Robolectric tests for the activity's shell around a round: the title screen and launch dialog,
 * music across pause and destroy, the points gate on the picture menu, and the picture viewer's
 * paging and saving. Each test starts from Launch.reset() and a launcher-started activity, because
 * GameSettings and the ad engine keep static state between tests.
 */
package com.fentalix.qbs;

import static com.fentalix.qbs.Launch.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.fentalix.qbs.view.GameSettings;
import com.fentalix.wapsad.AdConfig;
import com.fentalix.wapsad.WapsAdEngine;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void setUp() {
        // Runs before start: static level, picture and quit-mode state would otherwise carry over
        // from earlier tests.
        Launch.reset();
        controller = Launch.start();
        activity = controller.get();
    }

    private void play() {
        activity.findViewById(R.id.play_btn).performClick();
    }

    @Test
    public void launchShowsTitleWithMusicAndClosesLaunchDialog() {
        // The title background and the animated play button are up, while the game view waits
        // hidden and the result panel is gone.
        assertEquals(R.drawable.start1, shadowOf(activity.findViewById(R.id.back).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.title_img).getVisibility());
        View play = activity.findViewById(R.id.play_btn);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(play.getAnimation() != null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.game_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.game_layout_dialog).getVisibility());
        assertTrue(activity.bgMusic.isPlaying());
        // The newest dialog is the launch progress dialog; by the time setup returns it has been
        // shown and dismissed.
        ProgressDialog launch = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.launching), shadowOf(launch).getMessage());
        assertFalse(launch.isShowing());
    }

    @Test
    public void pauseStopsMusicAndDestroyReleasesPlayers() {
        play();
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(activity.bgMusic).getState());
        // Round music pauses rather than stops, unlike the title music; on destroy both players
        // reach END, so both are released.
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(activity.gameView.music).getState());
        controller.stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.bgMusic).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(activity.gameView.music).getState());
    }

    @Test
    public void menuOpensPicturesOnlyWithEnoughPoints() {
        play();
        activity.findViewById(R.id.menu_imgbtn).performClick();
        // Advances the main looper 10 ms so that work posted by the click runs before the toast is
        // read.
        idle(10);
        assertEquals("积分不足，暂无使用权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Credits exactly AdConfig.unlockCost. The pause and resume cycle comes before the retry,
        // so the activity's resume path runs with the new balance.
        WapsAdEngine.creditPoints(AdConfig.unlockCost);
        controller.pause().resume();
        activity.findViewById(R.id.menu_imgbtn).performClick();
        idle(10);
        assertEquals(PictFlip.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the pictures spends the whole cost: the score string reads 0, and after one more
        // resume so do the engine's points.
        assertEquals("0", GameActivity.score);
        controller.pause().resume();
        assertEquals(0, activity.adEngine.getPoints());
    }

    @Test
    public void pictFlipShowsNextPictureAndSavesIt() throws Exception {
        // Level 3 does not choose the picture; shotIndex does, and reset left it at 0, so pict_1
        // shows first.
        GameSettings.level = 3;
        PictFlip flip = Robolectric.buildActivity(PictFlip.class).setup().get();
        ImageView picture = (ImageView) flip.findViewById(R.id.pict_img);
        assertEquals(R.drawable.pict_1, shadowOf(picture.getDrawable()).getCreatedFromResId());
        picture.performClick();
        assertEquals(1, GameSettings.shotIndex);
        assertEquals(R.drawable.pict_2, shadowOf(picture.getDrawable()).getCreatedFromResId());
        flip.findViewById(R.id.save_btn).performClick();
        // Saving finishes off the main thread, so the loop sleeps and idles in turn, up to 50
        // times or about five seconds, until a toast appears.
        for (int wait = 0; wait < 50 && ShadowToast.getLatestToast() == null; wait++) {
            Thread.sleep(100);
            idle(10);
        }
        assertEquals("已保存到sdcard下面的sos目录！", ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStorageDirectory(), "SOS/sos31.png");
        InputStream expected = flip.getResources().openRawResource(R.drawable.pict_2);
        // Compared byte for byte with pict_2's raw resource, the picture shown when save was
        // tapped.
        assertArrayEquals(expected.readAllBytes(), Files.readAllBytes(saved.toPath()));
    }
}

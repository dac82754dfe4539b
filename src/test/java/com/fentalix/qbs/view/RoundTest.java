/*
 * Drives whole rounds through the real activity and GameView. Tests launch from the title and tap
 * play, then overwrite the board with hand-placed tiles, so each rule is checked on a known
 * layout. Taps are touch events at tile centres. frame() draws once, so pending removals take
 * effect. idle() advances main-looper time for delayed work such as the win check and the no-moves
 * reshuffle. The tests cover two-turn routes, tips, refreshes, winning, losing on time, the next
 * level, the options menu and both back-key quit modes.
 */
package com.fentalix.qbs.view;

import static com.fentalix.qbs.Launch.idle;
import static com.fentalix.qbs.Launch.played;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.fentalix.qbs.GameActivity;
import com.fentalix.qbs.Launch;
import com.fentalix.qbs.R;
import com.fentalix.wapsad.WapsAdEngine;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    private GameActivity activity;
    private GameView view;

    @Before
    public void setUp() {
        Launch.reset();
    }

    /**
     * Launches, binds the fields, then presses play; returns the controller for tests that drive
     * the lifecycle.
     */
    private ActivityController<GameActivity> play() {
        ActivityController<GameActivity> controller = Launch.start();
        open(controller.get());
        activity.findViewById(R.id.play_btn).performClick();
        return controller;
    }

    /**
     * Must be called again for every new activity, or the fields keep pointing at the old one's
     * views.
     */
    private void open(GameActivity gameActivity) {
        activity = gameActivity;
        view = (GameView) activity.findViewById(R.id.game_view);
    }

    private String text(int id) {
        return Launch.text(activity, id);
    }

    private void tap(int column, int row) {
        // Tile centres: with a tileSize of 40, column 3 maps to x = 120 + 20 = 140. No margin is
        // added, so this relies on cell (0,0) sitting at the view's top-left corner.
        int x = column * view.tileSize + view.tileSize / 2;
        int y = row * view.tileSize + view.tileSize / 2;
        // Only a down event is dispatched, and that alone is enough to select a tile.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /** One frame, as the screen draws it: a highlighted route's pair goes. */
    private void frame() {
        // Draws into a throwaway bitmap of the view's size, so the view must already be laid out
        // with a non-zero size.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** The board holds only the given tiles: column, row and kind each. */
    private void board(int... tiles) {
        // cells is indexed [column][row]. Every cell, the border included, is cleared before the
        // triples are written.
        for (int[] column : view.cells) {
            Arrays.fill(column, 0);
        }
        // Reads triples of column, row and kind; a length that is not a multiple of 3 runs past
        // the array and throws.
        for (int i = 0; i < tiles.length; i += 3) {
            view.cells[tiles[i]][tiles[i + 1]] = tiles[i + 2];
        }
    }

    private int[] kinds() {
        // One slot per kind from 0 to 18, so board kinds must stay within that range.
        int[] kinds = new int[19];
        for (int[] column : view.cells) {
            for (int kind : column) {
                kinds[kind]++;
            }
        }
        // Empty cells are kind 0 and are dropped, so a sum counts tiles only.
        kinds[0] = 0;
        return kinds;
    }

    private String cells() {
        return Arrays.deepToString(view.cells);
    }

    private void matchLastPair() {
        // Two 3s at (1,1) and (3,1), with (2,1) empty between them, form a straight route;
        // matching them empties the board.
        board(1, 1, 3, 3, 1, 3);
        tap(1, 1);
        tap(3, 1);
        frame();
        // 600 ms covers the delay before the cleared board is judged.
        idle(600);
    }

    @Test
    public void playStartsRoundWithFullBoardTimerAndCounts() {
        play();
        assertEquals(View.GONE, activity.findViewById(R.id.play_btn).getVisibility());
        assertEquals(View.VISIBLE, view.getVisibility());
        ProgressBar timer = (ProgressBar) activity.findViewById(R.id.timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // Level 0's entry in secondsByLevel serves as both the bar's maximum and its starting
        // value.
        assertEquals(150, timer.getMax());
        assertEquals(150, timer.getProgress());
        assertEquals("5", text(R.id.text_tip_num));
        assertEquals("3", text(R.id.text_refresh_num));
        // The start toast names the round's seconds, 150 here.
        assertEquals("你有 150s的时间去拯救，快去吧！", ShadowToast.getTextOfLatestToast());
        assertFalse(GameSettings.showingTitle);
        // Every kind appears an even number of times, and the 48 tiles fill the 8 by 6 interior of
        // level 0's 10 by 8 grid.
        for (int count : kinds()) {
            assertEquals(0, count % 2);
        }
        assertEquals(8 * 6, Arrays.stream(kinds()).sum());
        // A freshly dealt board must offer at least one match.
        assertFalse(view.hasNoMoves());
    }

    @Test
    public void matchingRemovesPairAndOtherTileBecomesSelection() {
        play();
        // 1s sit at (1,1) and (3,1), and 2s at (5,5) and (6,5).
        board(1, 1, 1, 3, 1, 1, 5, 5, 2, 6, 5, 2);
        tap(1, 1);
        tap(5, 5);
        // Unlike kinds: the second tap replaces the first as the only selection instead of
        // clearing both.
        assertEquals(Collections.singletonList(new Point(5, 5)), view.selected);
        assertTrue(played(R.raw.choose));
        tap(6, 5);
        assertTrue(played(R.raw.disappear1));
        // The pair leaves the cells only when a frame draws; the sound already played at the tap.
        frame();
        assertEquals(0, view.cells[5][5]);
        assertEquals(0, view.cells[6][5]);
        assertEquals(1, view.cells[1][1]);
        assertTrue(view.selected.isEmpty());
    }

    @Test
    public void routesTakeAtMostTwoTurnsThroughEmptyCells() {
        play();
        // 1s: one turn. 2s: two turns, round the 9 between them. 3s: the first is walled in by 4 to 7.
        board(5, 2, 1, 7, 4, 1,
                2, 6, 2, 4, 6, 2, 3, 6, 9,
                3, 3, 3, 8, 1, 3,
                2, 3, 4, 4, 3, 5, 3, 2, 6, 3, 4, 7);
        // (5,2) and (7,4) meet through the empty corner (7,2) or (5,4).
        tap(5, 2);
        tap(7, 4);
        frame();
        tap(2, 6);
        tap(4, 6);
        frame();
        assertEquals(0, view.cells[5][2] + view.cells[7][4] + view.cells[2][6] + view.cells[4][6]);
        tap(3, 3);
        tap(8, 1);
        frame();
        // The 3 at (3,3) has tiles on all four sides, so no route leaves it; both 3s stay, and
        // (8,1) remains selected.
        assertEquals(3, view.cells[3][3]);
        assertEquals(3, view.cells[8][1]);
        assertEquals(Collections.singletonList(new Point(8, 1)), view.selected);
    }

    @Test
    public void tipRemovesConnectablePairAfterWrongTapUntilNoneLeft() {
        play();
        // Kinds 1 and 2 appear once each and can never match. Kinds 3 to 7 form five adjacent
        // pairs, one for each of level 0's five tips.
        board(1, 1, 1, 8, 6, 2,
                3, 3, 3, 4, 3, 3, 6, 3, 4, 7, 3, 4,
                1, 5, 5, 2, 5, 5, 4, 5, 6, 5, 5, 6,
                7, 5, 7, 8, 5, 7);
        // A selection left by a mismatched tap must not stop the tip.
        tap(1, 1);
        tap(8, 6);
        View tip = activity.findViewById(R.id.tip_btn);
        tip.performClick();
        frame();
        assertEquals("4", text(R.id.text_tip_num));
        // The tip removed the 3s, and the four other pairs wait for the next tips.
        assertEquals(0, view.cells[3][3] + view.cells[4][3]);
        // The four remaining tips take the 4s to 7s, leaving only the unmatched 1 and 2.
        for (int left = 4; left > 0; left--) {
            tip.performClick();
            frame();
        }
        assertEquals("0", text(R.id.text_tip_num));
        String before = cells();
        // With no tips left, a press leaves both count and board alone and sounds the alarm.
        tip.performClick();
        frame();
        assertEquals("0", text(R.id.text_tip_num));
        assertEquals(before, cells());
        assertTrue(played(R.raw.alarm));
    }

    @Test
    public void refreshReshufflesUntilNoneLeft() {
        play();
        // Kind counts are taken first, to show that a refresh only moves tiles.
        int[] kinds = kinds();
        String before = cells();
        View refresh = activity.findViewById(R.id.refresh_btn);
        refresh.performClick();
        assertEquals("2", text(R.id.text_refresh_num));
        assertArrayEquals(kinds, kinds());
        assertFalse(before.equals(cells()));
        // Two more presses spend the rest of level 0's three refreshes.
        refresh.performClick();
        refresh.performClick();
        assertEquals("0", text(R.id.text_refresh_num));
        before = cells();
        // With the count at 0, a press changes nothing and sounds the alarm.
        refresh.performClick();
        assertEquals("0", text(R.id.text_refresh_num));
        assertEquals(before, cells());
        assertTrue(played(R.raw.alarm));
    }

    @Test
    public void clearedBoardWinsOnceAndReplayShowsTheNewTime() {
        play();
        // The last two pairs go within 500 ms: one check, one win.
        board(1, 1, 3, 3, 1, 3, 1, 2, 4, 3, 2, 4);
        tap(1, 1);
        tap(3, 1);
        frame();
        tap(1, 2);
        tap(3, 2);
        frame();
        idle(600);
        assertEquals(1, GameSettings.resultShowCount);
        View panel = activity.findViewById(R.id.game_layout_dialog);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("完成", text(R.id.text_message));
        // Shown time is total minus the bar's progress plus one: 150 − 150 + 1 = 1 here.
        assertEquals("用时 1 秒", text(R.id.text_time));
        assertTrue(played(R.raw.win));
        // Replay hides the panel and deals a full level-0 board of 48 tiles.
        activity.findViewById(R.id.replay_imgbtn).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
        assertEquals(8 * 6, Arrays.stream(kinds()).sum());
        // Sets the bar as if ten seconds had passed: 150 − 140 + 1 = 11.
        activity.setTimerProgress(140);
        matchLastPair();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("用时 11 秒", text(R.id.text_time));
    }

    @Test
    public void boardWithNoMovesLeftIsReshuffled() {
        play();
        // After the 1s go, the two 2s are each walled in by tiles of kinds found once.
        board(1, 6, 1, 2, 6, 1,
                3, 3, 2, 2, 3, 3, 4, 3, 4, 3, 2, 5, 3, 4, 6,
                6, 3, 2, 5, 3, 7, 7, 3, 8, 6, 2, 9, 6, 4, 10);
        // The matched 1s are adjacent.
        tap(1, 6);
        tap(2, 6);
        frame();
        int[] kinds = kinds();
        // Right after the frame no move remains; the reshuffle comes with the delayed check, after
        // idling.
        assertTrue(view.hasNoMoves());
        idle(600);
        assertFalse(view.hasNoMoves());
        // The reshuffle keeps every kind's count; only places change.
        assertArrayEquals(kinds, kinds());
    }

    @Test
    public void lastLevelTimerRunsOutToFailWithoutNext() throws InterruptedException {
        // With showingTitle false the launch goes straight into a round with the view visible, and
        // an initialTotal of 1 lets one tick end it.
        GameSettings.level = 14;
        GameSettings.showingTitle = false;
        GameSettings.initialTotal = 1;
        open(Launch.start().get());
        assertEquals(View.VISIBLE, view.getVisibility());
        // The timer thread sleeps in real time, so the test also sleeps, and idles to run what the
        // thread posts, giving up after about four seconds.
        for (int wait = 0; wait < 40 && !"失败".equals(text(R.id.text_message)); wait++) {
            Thread.sleep(100);
            idle(10);
        }
        assertEquals("失败", text(R.id.text_message));
        // 1 − 0 + 1 = 2 by the elapsed-time rule shown in the win test.
        assertEquals("用时 2 秒", text(R.id.text_time));
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_layout_dialog).getVisibility());
        // Level 14 is the last entry in every table, so no next button is offered.
        assertEquals(View.GONE, activity.findViewById(R.id.next_imgbtn).getVisibility());
        assertTrue(played(R.raw.lose));
    }

    @Test
    public void lastLevelWinCongratulatesWithoutNext() {
        GameSettings.level = 14;
        GameSettings.showingTitle = false;
        open(Launch.start().get());
        matchLastPair();
        // Cleared at the last level, the time line carries the congratulation instead of a
        // duration.
        assertEquals("恭喜你,顺利通关!", text(R.id.text_time));
        assertEquals(View.GONE, activity.findViewById(R.id.next_imgbtn).getVisibility());
    }

    @Test
    public void nextOpensNextLevelWithItsData() {
        play();
        matchLastPair();
        activity.findViewById(R.id.next_imgbtn).performClick();
        // Next finishes this activity, raises level to 1, and starts a new GameActivity rather
        // than reusing this one.
        assertTrue(activity.isFinishing());
        assertEquals(1, GameSettings.level);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        // Turns the started intent into a fresh activity and rebinds the fields to it.
        open(Robolectric.buildActivity(GameActivity.class, next).setup().get());
        assertEquals(GameSettings.secondsByLevel[1], view.getTotal());
        // cells[0] is one column, so its length is the row count: 8 for level 1.
        assertEquals(GameSettings.rowCounts[1], view.cells[0].length);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(String.valueOf(GameSettings.hintCounts[1]), text(R.id.text_tip_num));
    }

    @Test
    public void optionsMenuReplaysPausesAndTogglesSound() {
        play();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // A two-tile board, so the replay answer can be told apart by tile count.
        board(1, 1, 1, 2, 1, 1);
        // Item 1 stops the round and asks through an alert dialog.
        activity.onOptionsItemSelected(menu.findItem(1));
        assertFalse(view.running);
        // Positive resumes the round with the same board, still two tiles.
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(view.running);
        assertEquals(2, Arrays.stream(kinds()).sum());
        activity.onOptionsItemSelected(menu.findItem(1));
        // Neutral deals a fresh board of 48 tiles.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(8 * 6, Arrays.stream(kinds()).sum());

        // Item 2 toggles pause, and its title changes to offer the opposite action.
        activity.onOptionsItemSelected(menu.findItem(2));
        assertTrue(GameSettings.paused);
        assertFalse(view.running);
        assertEquals("继续", menu.findItem(2).getTitle());
        activity.onOptionsItemSelected(menu.findItem(2));
        assertFalse(GameSettings.paused);
        assertTrue(view.running);

        assertTrue(view.music.isPlaying());
        // Item 3 toggles sound, which also stops and restarts the round music.
        activity.onOptionsItemSelected(menu.findItem(3));
        assertFalse(GameSettings.soundEnabled);
        assertFalse(view.music.isPlaying());
        assertEquals("声音开", menu.findItem(3).getTitle());
        activity.onOptionsItemSelected(menu.findItem(3));
        assertTrue(GameSettings.soundEnabled);
        assertTrue(view.music.isPlaying());
    }

    private boolean back() {
        // Calls onKeyDown directly and returns whether the activity consumed the key.
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private void click(int button) {
        // Answers the newest alert dialog, then idles so that work posted by the button runs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle(10);
    }

    @Test
    public void backIsSwallowedOnTitleAndAsksToQuitInRound() {
        open(Launch.start().get());
        // On the title, back is consumed: no quit question appears, the newest dialog is still the
        // launch progress dialog, and nothing finishes.
        assertTrue(back());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.play_btn).performClick();
        assertTrue(back());
        assertEquals(activity.getString(R.string.quit_dialog_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Asking pauses the round; negative resumes it, and positive finishes the activity.
        assertFalse(view.running);
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(view.running);
        back();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherQuitModeOffersLiveWallpapersAndReturnsToRound() {
        // Quit mode 1 brings up the wallpaper prompt, whose positive button opens the chooser.
        WapsAdEngine.setQuitMode(1);
        ActivityController<GameActivity> controller = play();
        back();
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Pausing and resuming as if returning from the chooser: the returning flag makes resume
        // restart the round and show a toast.
        controller.pause().resume();
        assertEquals("回到游戏", ShadowToast.getTextOfLatestToast());
        assertTrue(view.running);
        back();
        // In this mode the negative button quits.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }
}

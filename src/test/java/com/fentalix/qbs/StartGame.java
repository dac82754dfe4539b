/*
 * A smoke run rather than a check: it asserts nothing. It prints the title's play-button state,
 * then the toast, the timer and the two counters after one second of looper time. Finally it draws
 * the whole window into a bitmap with native graphics, so the saved PNG holds real pixels.
 */
package com.fentalix.qbs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game as the launcher would, taps play and prints what the screen shows; the screen
 * itself goes to target/screen.png. Run with: mvn test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {
    @Test
    public void start() throws Exception {
        Launch.reset();
        GameActivity game = Launch.start().get();
        System.out.println("Title screen: play button " + (game.findViewById(R.id.play_btn).isShown() ? "shown" : "hidden"));
        game.findViewById(R.id.play_btn).performClick();
        // Idles the main looper for one simulated second. The timer thread sleeps in real time, so
        // this alone need not move the bar.
        Launch.idle(1000);
        ProgressBar timer = (ProgressBar) game.findViewById(R.id.timer);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Timer: " + timer.getProgress() + "/" + timer.getMax() + " s");
        System.out.println("Tips left: " + Launch.text(game, R.id.text_tip_num)
                + ", refreshes left: " + Launch.text(game, R.id.text_refresh_num));
        View screen = game.getWindow().getDecorView();
        // Sized from the decor view, which setup has already laid out; a zero size would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Robolectric plays no animation frames: the screen is drawn as it stands once they end.
        ViewGroup back = (ViewGroup) game.findViewById(R.id.back);
        // Clears animations on back's direct children, so each is drawn in its final state.
        for (int i = 0; i < back.getChildCount(); i++) {
            back.getChildAt(i).clearAnimation();
        }
        screen.draw(new Canvas(bitmap));
        // A relative path, so the file lands in target under the working directory; if that folder
        // is missing, the stream constructor throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}

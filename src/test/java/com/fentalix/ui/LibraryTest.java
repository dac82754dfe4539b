/*
 * Checks the shared helper classes on their own, outside the game: the yes/no dialog's hooks and
 * progress dialog, the background stream fetch against a local HTTP server, first-match string
 * replacement, and copying a stream under external storage.
 */
package com.fentalix.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import com.fentalix.qbs.view.FileSaver;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Records hook calls in order across both dialogs.
     */
    private final List<String> calls = new ArrayList<>();

    private void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the main looper so the clicked button's handler has called its hook.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialogHelperButtonsCallTheHooksAndProgressShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // One dialog per button. Constructing the subclass shows it, so answering the newest
        // dialog reaches it.
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            new DialogHelper(activity, "title", "message", "yes", "no") {
                @Override
                public void onConfirm() {
                    calls.add("confirm");
                }

                @Override
                public void onCancel() {
                    calls.add("cancel");
                }
            };
            answer(button);
        }
        assertEquals(java.util.Arrays.asList("confirm", "cancel"), calls);
        // The single-argument form is used here only to show a progress dialog.
        DialogHelper helper = new DialogHelper(activity);
        helper.showProgress("loading");
        assertTrue(helper.progressDialog.isShowing());
    }

    private InputStream fetch(String url) throws Exception {
        // Starts as an empty stream, so a null handed to the listener can be told apart from no
        // call at all.
        final InputStream[] loaded = {new ByteArrayInputStream(new byte[0])};
        StreamFetchTask task = new StreamFetchTask(new com.fentalix.stream.StreamListener() {
            public void onStreamLoaded(InputStream stream) {
                loaded[0] = stream;
            }
        });
        task.execute(url);
        // get() waits for the background part to end. The idle then runs what it posted to the
        // main looper, where the listener is called.
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
        return loaded[0];
    }

    @Test
    public void streamFetchTaskHandsPageOrNullToListener() throws Exception {
        // Port 0 lets the system pick a free port, which is read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body holds &amp; while the line read back is a=1&b=2, so the entity is decoded
            // before the stream reaches the listener.
            byte[] body = "a=1&amp;b=2".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
        try (Scanner page = new Scanner(fetch(url), "UTF-8")) {
            assertEquals("a=1&b=2", page.nextLine());
        }
        // Once the server stops, the same URL fails and the listener gets null instead of a
        // stream.
        server.stop(0);
        assertNull(fetch(url));
    }

    @Test
    public void replaceFirstReplacesOnlyTheFirstMatch() {
        // Only the first of two dashes is replaced. No match leaves the input unchanged, and a
        // match at index 0 works.
        assertEquals("a+b-c", StringUtils.replaceFirst("a-b-c", "-", "+"));
        assertEquals("abc", StringUtils.replaceFirst("abc", "-", "+"));
        assertEquals("+b-c", StringUtils.replaceFirst("-b-c", "-", "+"));
    }

    @Test
    public void fileSaverCopiesStreamUnderExternalStorage() throws Exception {
        byte[] data = new byte[10000];
        for (int i = 0; i < data.length; i++) {
            // 10000 bytes whose values cycle through every byte value, so a dropped or reordered
            // chunk would show up in the comparison.
            data[i] = (byte) i;
        }
        // The name's leading slash does not double up: the file lands at dir/data.bin under
        // external storage.
        File saved = new FileSaver().saveFile("dir", "/data.bin", new ByteArrayInputStream(data));
        assertEquals(new File(Environment.getExternalStorageDirectory(), "dir/data.bin"), saved);
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
    }
}

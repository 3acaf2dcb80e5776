/*
 * Robolectric tests of the photo gallery against a local HTTP server started from PhotoServer,
 * serving stubs/photos. The JVM's proxy properties route the app's HTTP requests to that server.
 * Gallery.keyLock is true while a photo loads. await polls it, sleeping in real time so the
 * background load can progress and idling the main looper so posted results take effect. go checks
 * both the "N of 476" counter and one pixel of the shown bitmap against the matching file. The
 * tests cover stepping, wrapping and clamping, wallpaper and saving, taps during a load, load
 * failures and the ad on every ninth load.
 */
package com.galvavik.volleyball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.nio.file.Files;

import photoserver.PhotoServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Started in setUp and stopped in tearDown; a test may stop it and call serve again with
     * another folder.
     */
    HttpServer server;

    /** The photo server stand-in on this machine; the app reaches it through Java's proxy settings. */
    void serve(File folder) throws IOException {
        // Port 0 lets the system pick a free port. The proxy property then takes the port actually
        // bound.
        server = PhotoServer.start(0, folder);
        // These are JVM-wide system properties, so every HTTP client here that honours Java's
        // proxy settings is sent to this server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Before
    public void setUp() throws IOException {
        serve(new File("stubs/photos"));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    static Gallery open() throws InterruptedException {
        MainActivity menu = Phone.startToMenu();
        Phone.tap(menu, R.id.mnu_photo);
        Gallery gallery = Phone.follow(menu);
        await(gallery);
        return gallery;
    }

    static void await(Gallery gallery) throws InterruptedException {
        // At most 500 rounds of 10 ms, so about five seconds of real time. Phone.wait(0) runs only
        // what is already posted to the main looper and does not advance the clock.
        for (int i = 0; i < 500 && gallery.keyLock; i++) {
            Thread.sleep(10);
            Phone.wait(0);
        }
        // Fails when the load is still locked after the last round.
        assertFalse(gallery.keyLock);
    }

    static Bitmap decode(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static void go(Gallery gallery, int button, int expected) throws Exception {
        Phone.tap(gallery, button);
        await(gallery);
        assertEquals(expected + " of 476", ((TextView) gallery.findViewById(R.id.txt_number)).getText().toString());
        // The expected file name is zero-padded to three digits, e.g. photo 2 gives
        // stubs/photos/vob_002.jpg. Matching the pixel at (5, 5) ties the shown bitmap to that
        // file.
        int pixel = decode(new File(String.format("stubs/photos/vob_%03d.jpg", expected))).getPixel(5, 5);
        assertEquals(pixel, gallery.mainBitmap.getPixel(5, 5));
    }

    /**
     * For taps that must start no load. keyLock is checked straight after the tap, with no
     * waiting.
     */
    static void stays(Gallery gallery, int button) {
        Phone.tap(gallery, button);
        assertFalse(gallery.keyLock);
    }

    @Test
    public void buttonsStepWrapAndClamp() throws Exception {
        Gallery gallery = open();
        // From photo 1: right gives 2 and left gives 1. Left from 1 wraps to 476, and right from
        // 476 wraps to 1.
        go(gallery, R.id.img_right_arrow, 2);
        go(gallery, R.id.img_left_arrow, 1);
        go(gallery, R.id.img_left_arrow, 476);
        go(gallery, R.id.img_right_arrow, 1);
        stays(gallery, R.id.img_first);
        stays(gallery, R.id.img_back);
        // At 1, first and back change nothing, and forward steps by ten to 11. At 476, last and
        // forward change nothing.
        go(gallery, R.id.img_forward, 11);
        go(gallery, R.id.img_last, 476);
        stays(gallery, R.id.img_last);
        stays(gallery, R.id.img_forward);
        // Setting the current number directly sets where the next step starts: forward from 470
        // stops at 476 rather than 480, and back from 5 stops at 1.
        MyConfig.currPhotoNum = 470;
        go(gallery, R.id.img_forward, 476);
        MyConfig.currPhotoNum = 5;
        go(gallery, R.id.img_back, 1);
        go(gallery, R.id.img_last, 476);
        go(gallery, R.id.img_first, 1);
    }

    @Test
    public void wallpaperSaveAndMoreApps() throws Exception {
        Gallery gallery = open();
        Phone.tap(gallery, R.id.img_like);
        WallpaperManager wallpaper = WallpaperManager.getInstance(gallery);
        assertTrue(gallery.mainBitmap.sameAs(shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        assertEquals("\nHome screen background was set.\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // A plain file placed where the album folder belongs makes saving fail. The toast appears,
        // and the latest dialog is still the wallpaper one.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Volleyball");
        album.getParentFile().mkdirs();
        assertTrue(album.createNewFile());
        Phone.tap(gallery, R.id.img_save);
        assertEquals("\nHome screen background was set.\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("This photo could not be saved.", ShadowToast.getTextOfLatestToast());
        assertTrue(album.delete());

        // With the file gone, saving creates the album and writes one decodable .jpg into it.
        Phone.tap(gallery, R.id.img_save);
        File[] saved = album.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        assertNotNull(decode(saved[0]));
        assertEquals("\nThis photo was saved in Volleyball album.\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Phone.tap(gallery, R.id.img_more_app);
        assertEquals(MoreAppActivity.class.getName(), Phone.started(gallery).getComponent().getClassName());
    }

    @Test
    public void buttonsButBackWaitWhileAPhotoLoads() throws Exception {
        Gallery gallery = open();
        // Starts a load; every tap in the loop comes while keyLock is true and must be ignored.
        Phone.tap(gallery, R.id.img_right_arrow);
        for (int button : new int[] {R.id.img_right_arrow, R.id.img_left_arrow, R.id.img_forward, R.id.img_back,
                R.id.img_last, R.id.img_first, R.id.img_like, R.id.img_save, R.id.img_more_app}) {
            Phone.tap(gallery, button);
        }
        // Back is the one button that still acts during a load, finishing the gallery.
        Phone.tap(gallery, R.id.ic_back);
        assertTrue(gallery.isFinishing());
        // No real time has passed since the first tap, so this tap comes while the first load is
        // still locked. The counter reaching 2 shows that no tap moved it further. No started
        // activity and no dialog show that more apps, like and save did nothing.
        go(gallery, R.id.img_right_arrow, 2);
        assertNull(Phone.started(gallery));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    static void assertConnectionDialogLeaves(Gallery gallery) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Connection error", shadowOf(dialog).getTitle().toString());
        // The negative button must finish the gallery.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.wait(0);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aMissingPhotoOrAServerDownShowsTheConnectionDialog() throws Exception {
        server.stop(0);
        File folder = Files.createTempDirectory("photos").toFile();
        // The folder holds only the first photo, so opening succeeds and the step to photo 2 gets
        // a 404.
        Files.copy(new File("stubs/photos/vob_001.jpg").toPath(), new File(folder, "vob_001.jpg").toPath());
        serve(folder);
        Gallery gallery = open();
        Phone.tap(gallery, R.id.img_right_arrow);
        await(gallery);
        assertConnectionDialogLeaves(gallery);

        gallery = open();
        Phone.tap(gallery, R.id.img_right_arrow);
        // Back before the failing load ends means that, once it ends, the latest dialog is not
        // showing.
        Phone.tap(gallery, R.id.ic_back);
        await(gallery);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // With no server, the gallery's first load fails and the dialog appears straight after
        // opening.
        server.stop(0);
        assertConnectionDialogLeaves(open());
    }

    @Test
    public void theNinthLoadGoesThroughTheFullScreenAd() throws Exception {
        Gallery gallery = open();
        View loading = gallery.findViewById(R.id.lot_loading_ad);
        MyConfig.adCount = 0;
        // Eight loads, photos 2 to 9, counted from zero, keep the loading view hidden.
        for (int photo = 2; photo <= 9; photo++) {
            go(gallery, R.id.img_right_arrow, photo);
            assertEquals(View.INVISIBLE, loading.getVisibility());
        }
        // The ninth load shows the loading view even though the photo is already displayed. After
        // 800 ms the view is hidden again and the count is reset.
        go(gallery, R.id.img_right_arrow, 10);
        assertEquals(View.VISIBLE, loading.getVisibility());
        Phone.wait(800);
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(0, MyConfig.adCount);
    }
}

/*
 * Robolectric tests of the splash screen and the main menu's own actions: the privacy policy page,
 * the rate dialog's store link, the share chooser, the double back to exit, the counting of clicks
 * toward the full-screen ad, and the hidden banner when offline. Each test reaches the menu
 * through Phone, which plays the launcher intent and follows the activities it starts.
 */
package com.galvavik.volleyball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Test
    public void splashShowsABackgroundThenHandsOverToTheMenu() {
        // The splash is built here directly rather than through Phone.open, so its media info is
        // prepared first.
        Phone.prepare();
        ActivityController<IntroActivity> splash = Robolectric.buildActivity(IntroActivity.class).setup();
        assertNotNull(((ImageView) splash.get().findViewById(R.id.img_main)).getDrawable());
        // Back during the splash must be ignored.
        splash.get().onBackPressed();
        assertFalse(splash.get().isFinishing());
        // At 3900 ms nothing has been started yet. After 100 ms more, at 4000 ms in all, the menu
        // is started and the splash finishes.
        Phone.wait(3900);
        assertNull(Phone.started(splash.get()));
        Phone.wait(100);
        assertTrue(splash.get().isFinishing());
        assertEquals(MainActivity.class.getName(), Phone.started(splash.get()).getComponent().getClassName());
    }

    @Test
    public void policyOpensItsWebPage() {
        MainActivity menu = Phone.startToMenu();
        Phone.tap(menu, R.id.mnu_policy);
        Intent page = Phone.started(menu);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://policy.example/privacy-policy.html", page.getDataString());
    }

    @Test
    public void rateNowOpensTheStoreLink() {
        MainActivity menu = Phone.startToMenu();
        Phone.tap(menu, R.id.ic_rate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The click's work is posted, so the looper runs it before the started intent is read.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.wait(0);
        assertEquals("market://details?id=com.galvavik.volleyball", Phone.started(menu).getDataString());
    }

    @Test
    public void shareOpensAChooserWithTheShareText() {
        MainActivity menu = Phone.startToMenu();
        Phone.tap(menu, R.id.ic_share);
        Intent chooser = Phone.started(menu);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(menu.getString(R.string.share_content), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity menu = Phone.startToMenu();
        // The first press only shows msg_exit.
        menu.onBackPressed();
        assertEquals(menu.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        // Once 2000 ms have passed, the next press counts as a first press again. Only a press
        // right after it exits, showing the thanks toast.
        Phone.wait(2000);
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        assertEquals(menu.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void eighthClickGoesThroughTheFullScreenAdAndResetsTheCount() {
        MainActivity menu = Phone.startToMenu();
        View loading = menu.findViewById(R.id.lot_loading_ad);
        // Seven taps each start the page at once.
        for (int i = 1; i <= 7; i++) {
            Phone.tap(menu, R.id.mnu_policy);
            assertNotNull(Phone.started(menu));
        }
        // The eighth tap starts nothing and shows the loading view. The page starts only after
        // ADS_WAITING_TIME, and the count is reset to 0.
        Phone.tap(menu, R.id.mnu_policy);
        assertNull(Phone.started(menu));
        assertEquals(View.VISIBLE, loading.getVisibility());
        Phone.wait(MyConfig.ADS_WAITING_TIME);
        assertNotNull(Phone.started(menu));
        assertEquals(View.INVISIBLE, loading.getVisibility());
        assertEquals(0, MyConfig.adCount);
    }

    @Test
    public void offlineTheBannerHidesAndNoAdIsShown() {
        // Building does not create the activity; setup does. That lets prepare run before the
        // activity is created.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        Phone.prepare();
        MainActivity menu = controller.setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ad_view).getVisibility());
        Phone.network(menu, NetworkInfo.State.DISCONNECTED);
        // Pausing and resuming makes the menu look at the now disconnected network again, which
        // must hide the banner.
        controller.pause().resume();
        assertNotNull(((ImageView) menu.findViewById(R.id.img_main)).getDrawable());
        assertEquals(View.GONE, menu.findViewById(R.id.ad_view).getVisibility());
        // With the count at its maximum while offline, the tap must open the page at once with no
        // loading view. The count then goes one past the maximum instead of being reset.
        MyConfig.adCount = MyConfig.MAX_ADS_COUNT;
        Phone.tap(menu, R.id.mnu_policy);
        assertNotNull(Phone.started(menu));
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.lot_loading_ad).getVisibility());
        assertEquals(MyConfig.MAX_ADS_COUNT + 1, MyConfig.adCount);
    }
}

/*
 * Robolectric tests that walk from the main menu into each content screen and check what it shows
 * and what its taps start. openFrom taps a view, lets the main looper run for
 * MyConfig.ADS_WAITING_TIME, and opens the intent that was started last, checking its class and
 * upper_text title. pictures counts the distinct images on a screen's pic_ views, and assertOpens
 * matches a started VIEW intent against the link's string resource. The tests set the static
 * MyConfig.adCount, which the app also reads, to choose whether a link tap opens its page at once
 * or first takes the ad path.
 */
package com.galvavik.volleyball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    /**
     * The eight picture view ids. A screen may lack some of them; findViewById then returns null,
     * and pictures skips that id.
     */
    static final int[] PICS = {R.id.pic_1, R.id.pic_2, R.id.pic_3, R.id.pic_4, R.id.pic_5, R.id.pic_6, R.id.pic_7, R.id.pic_8};

    /** The img_N drawables that the screen's pic_ views show, each once. */
    static Set<String> pictures(Activity screen) {
        Set<String> names = new HashSet<>();
        for (int id : PICS) {
            ImageView pic = screen.findViewById(id);
            // The public API gives only the drawable, so reflection reads ImageView's private
            // mResource field for the resource id. A view that is absent or holds 0 counts as no
            // picture.
            int resource = pic == null ? 0 : ReflectionHelpers.getField(pic, "mResource");
            if (resource != 0) {
                assertNotNull(pic.getDrawable());
                // add returns false for a name already in the set, so this fails when two views
                // show the same drawable. The set's size is therefore the number of different
                // pictures.
                assertTrue(names.add(screen.getResources().getResourceEntryName(resource)));
            }
        }
        return names;
    }

    static <T extends Activity> T openFrom(Activity from, int item, Class<T> type, String title) {
        Phone.tap(from, item);
        // Runs any start the tap posted with a delay before follow reads the next started intent.
        Phone.wait(MyConfig.ADS_WAITING_TIME);
        T screen = Phone.follow(from);
        assertEquals(type, screen.getClass());
        assertEquals(title, ((TextView) screen.findViewById(R.id.upper_text)).getText().toString());
        return screen;
    }

    static void assertOpens(Activity screen, int link) {
        Intent page = Phone.started(screen);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Builds the string resource name from the link's id, e.g. R.id.wiki_beach gives
        // wiki_beach_link. Its value must equal the intent's data.
        String name = screen.getResources().getResourceEntryName(link) + "_link";
        // getNextStartedActivity removes the intent it returns, so successive calls check
        // successive starts in order.
        assertEquals(screen.getString(screen.getResources().getIdentifier(name, "string", MyConfig.PACKAGE)), page.getDataString());
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        MainActivity menu = Phone.startToMenu();
        // Each row gives a menu id, the expected title and the expected count of distinct
        // pictures; Training expects none.
        Object[][] pictureScreens = {
                {R.id.mnu_technique, "Technique", 5}, {R.id.mnu_training, "Training", 0},
                {R.id.mnu_extend, "Extension", 8}, {R.id.mnu_term, "Glossary", 7}};
        for (Object[] entry : pictureScreens) {
            Activity screen = openFrom(menu, (Integer) entry[0], CommonImgActivity.class, (String) entry[1]);
            // Both sides are Integer objects, entry[2] boxed in the table and size() autoboxed, so
            // equals compares their values.
            assertEquals(entry[2], pictures(screen).size());
        }
        // These screens show one img_main background instead of pic_ views, so only that drawable
        // is checked.
        for (Object[] entry : new Object[][] {{R.id.mnu_beach_vb, "Beach volleyball"}, {R.id.mnu_sitting_vb, "Sitting volleyball"}}) {
            Activity screen = openFrom(menu, (Integer) entry[0], CommonBgrActivity.class, (String) entry[1]);
            assertNotNull(((ImageView) screen.findViewById(R.id.img_main)).getDrawable());
        }
        assertEquals(1, pictures(openFrom(menu, R.id.mnu_initial, Initial.class, "Introduction")).size());
        assertEquals(2, pictures(openFrom(menu, R.id.mnu_more, MoreAppActivity.class, "More apps")).size());
    }

    @Test
    public void introductionOpensItsPictureScreensAndItsLink() {
        Initial intro = openFrom(Phone.startToMenu(), R.id.mnu_initial, Initial.class, "Introduction");
        assertEquals(4, pictures(openFrom(intro, R.id.history, CommonImgActivity.class, "History")).size());
        assertEquals(0, pictures(openFrom(intro, R.id.court, CommonImgActivity.class, "Court")).size());
        assertEquals(2, pictures(openFrom(intro, R.id.simple_rule, CommonImgActivity.class, "Basic rules")).size());
        Phone.tap(intro, R.id.wiki_volleyball);
        assertOpens(intro, R.id.wiki_volleyball);
    }

    @Test
    public void linksOpenTheirPagesAndTheNinthClickGoesThroughTheAd() {
        MainActivity menu = Phone.startToMenu();
        Activity[] screens = {
                openFrom(menu, R.id.mnu_initial, Initial.class, "Introduction"),
                openFrom(menu, R.id.mnu_technique, CommonImgActivity.class, "Technique"),
                openFrom(menu, R.id.mnu_beach_vb, CommonBgrActivity.class, "Beach volleyball")};
        int[] links = {R.id.wiki_volleyball, R.id.wiki_technique, R.id.wiki_beach};
        for (int i = 0; i < screens.length; i++) {
            // With the count at 0, the tap must start the page at once.
            MyConfig.adCount = 0;
            Phone.tap(screens[i], links[i]);
            assertOpens(screens[i], links[i]);
            // With the count at 8, the next tap must start nothing yet and show the loading view.
            // Once 800 ms have run, the page opens, the view is hidden and the count is back to 0.
            MyConfig.adCount = 8;
            Phone.tap(screens[i], links[i]);
            assertNull(Phone.started(screens[i]));
            View loading = screens[i].findViewById(R.id.lot_loading_ad);
            assertEquals(View.VISIBLE, loading.getVisibility());
            Phone.wait(800);
            assertOpens(screens[i], links[i]);
            assertEquals(View.INVISIBLE, loading.getVisibility());
            assertEquals(0, MyConfig.adCount);
        }
        MoreAppActivity more = openFrom(menu, R.id.mnu_more, MoreAppActivity.class, "More apps");
        for (int link : new int[] {R.id.more_app_1, R.id.more_app_2}) {
            Phone.tap(more, link);
            assertOpens(more, link);
        }
    }

    @Test
    public void aLinkStillOpensWhenNoAdCanBeShown() {
        MainActivity menu = Phone.startToMenu();
        // The screens are created while offline, so the ad stubs, which read the active network,
        // find no connection at creation.
        Phone.network(menu, NetworkInfo.State.DISCONNECTED);
        Activity[] screens = {
                openFrom(menu, R.id.mnu_technique, CommonImgActivity.class, "Technique"),
                openFrom(menu, R.id.mnu_beach_vb, CommonBgrActivity.class, "Beach volleyball")};
        int[] links = {R.id.wiki_technique, R.id.wiki_beach};
        for (int i = 0; i < screens.length; i++) {
            // Connected again, the tap with the count at 8 takes the ad path and starts nothing at
            // once.
            Phone.network(menu, NetworkInfo.State.CONNECTED);
            MyConfig.adCount = 8;
            Phone.tap(screens[i], links[i]);
            assertNull(Phone.started(screens[i]));
            // Disconnecting before the delayed step runs means no ad can be shown. The page must
            // still open.
            Phone.network(menu, NetworkInfo.State.DISCONNECTED);
            Phone.wait(800);
            assertOpens(screens[i], links[i]);
        }
    }

    @Test
    public void moreAppsReleasesItsClickSoundWhenClosed() {
        // The screen is built here directly rather than through Phone.open, so the media info that
        // its click sound needs is set first.
        Phone.prepare();
        ActivityController<MoreAppActivity> more = Robolectric.buildActivity(MoreAppActivity.class).setup();
        MediaPlayer tick = more.get().tick;
        more.destroy();
        // END is the state a MediaPlayer reaches after release(), so destroying the screen must
        // have released it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(tick).getState());
    }

    @Test
    public void backFinishesEachScreen() {
        MainActivity menu = Phone.startToMenu();
        Object[][] entries = {{R.id.mnu_initial, Initial.class, "Introduction"}, {R.id.mnu_term, CommonImgActivity.class, "Glossary"},
                {R.id.mnu_sitting_vb, CommonBgrActivity.class, "Sitting volleyball"}, {R.id.mnu_more, MoreAppActivity.class, "More apps"}};
        for (Object[] entry : entries) {
            // The table holds Class objects as Object, so the cast to Class<Activity> is
            // unchecked.
            @SuppressWarnings("unchecked")
            Activity screen = openFrom(menu, (Integer) entry[0], (Class<Activity>) entry[1], (String) entry[2]);
            Phone.tap(screen, R.id.ic_back);
            assertTrue(screen.isFinishing());
        }
    }
}

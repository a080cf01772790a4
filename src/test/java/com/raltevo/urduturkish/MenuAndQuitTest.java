/*
 * Robolectric tests for the navigation menu, the rating dialog, the back-press quit flow and the
 * periodic download of other apps' links into the default SharedPreferences. Several starts within
 * one test share the same application and preferences, so counters and timestamps carry over
 * between them. Opened pages are read as the data of the next intent the activity started, and
 * dialogs through ShadowDialog.
 */
package com.raltevo.urduturkish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.LinksServer;

@RunWith(RobolectricTestRunner.class)
public class MenuAndQuitTest {

    private static final String STORE_PAGE = "market://details?id=com.raltevo.urduturkish";

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String nextPage(MainActivity activity) {
        // getNextStartedActivity consumes the intent it returns, so each call yields the page
        // opened since the previous call.
        return shadowOf(activity).getNextStartedActivity().getData().toString();
    }

    @Test
    public void rateOpensTheStorePageAndTheRatingDialogShowsOnceOnTheThirdOnlineStart() {
        // Four online starts in a row; a start counts as rated when it added a dialog to the shown
        // list.
        boolean[] rated = new boolean[4];
        MainActivity activity = null;
        for (int i = 0; i < rated.length; i++) {
            int before = ShadowDialog.getShownDialogs().size();
            activity = Harness.start();
            rated[i] = ShadowDialog.getShownDialogs().size() > before;
        }
        // The rating dialog appears only on the third start, never before it and not again on the
        // fourth.
        assertArrayEquals(new boolean[]{false, false, true, false}, rated);

        // The rate menu item opens this package's store page.
        shadowOf(activity).clickMenuItem(R.id.nav_rate);
        assertEquals(STORE_PAGE, nextPage(activity));
    }

    @Test
    public void policyAndOtherAppsOpenTheirPages() {
        MainActivity activity = Harness.start();
        shadowOf(activity).clickMenuItem(R.id.nav_policy);
        assertEquals("http://appmaker.example/privacy_policy?app=Urdu Turkish Translator", nextPage(activity));
        shadowOf(activity).clickMenuItem(R.id.nav_others);
        assertEquals("https://play.google.com/store/apps/developer?id=AppMaker", nextPage(activity));
    }

    @Test
    public void twoBackPressesOpenTheQuitDialogAndOfflineQuitFinishes() {
        MainActivity activity = Harness.start();
        // The first back press only warns with a plain toast. The second opens the quit dialog and
        // does not finish the activity.
        activity.onBackPressed();
        assertEquals("Press back again to quit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // Once offline, the quit menu item finishes the activity at once.
        Harness.goOffline();
        shadowOf(activity).clickMenuItem(R.id.nav_quit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksRefreshEveryThirtyDaysFeedsTheQuitDialog() throws Exception {
        HttpServer server = LinksServer.start();
        try {
            Harness.start();
            // The first start downloads the links and records last_launch; the third title and
            // link from the server are then in the preferences.
            Harness.waitFor(() -> prefs().contains("last_launch"));
            assertEquals("Arabic Urdu Dictionary", prefs().getString("title3", ""));
            assertEquals("example.apps.arabicurdu", prefs().getString("link3", ""));

            long now = System.currentTimeMillis();
            // With last_launch exactly 30 days old, the next start must not refresh, so the
            // planted "Old" title survives. The one-second real sleep gives a refresh, had one
            // started, time to land before the check.
            prefs().edit().putString("title1", "Old").putLong("last_launch", now - TimeUnit.DAYS.toMillis(30)).apply();
            Harness.start();
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Old", prefs().getString("title1", ""));

            // At 31 days old the start does refresh, replacing title1 with the server's first
            // title.
            prefs().edit().putLong("last_launch", now - TimeUnit.DAYS.toMillis(31)).apply();
            MainActivity activity = Harness.start();
            Harness.waitFor(() -> !prefs().getString("title1", "").equals("Old"));
            assertEquals("Urdu English Phrasebook", prefs().getString("title1", ""));

            // The quit dialog now shows the other-apps section. Its second button carries the
            // second downloaded title, opens that app's store page and dismisses the dialog.
            shadowOf(activity).clickMenuItem(R.id.nav_quit);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.other_action).getVisibility());
            Button second = dialog.findViewById(R.id.trad2);
            assertEquals("Turkish Word Quiz", second.getText().toString());
            second.performClick();
            assertEquals("market://details?id=example.apps.turkishquiz", nextPage(activity));
            assertFalse(dialog.isShowing());

            // Rate in the quit dialog opens this app's store page, and close finishes the
            // activity.
            shadowOf(activity).clickMenuItem(R.id.nav_quit);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_rate).performClick();
            assertEquals(STORE_PAGE, nextPage(activity));
            shadowOf(activity).clickMenuItem(R.id.nav_quit);
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_close).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            // The server is stopped even when an assertion fails, so it does not outlive the test.
            server.stop(0);
        }
    }
}

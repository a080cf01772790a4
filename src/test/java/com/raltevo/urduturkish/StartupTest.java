/*
 * Checks what start-up builds and when. Offline, the screen, the labels and both word lists are
 * ready as soon as setup returns. Online, the screen stays behind the progress layout for about
 * three seconds. The last test checks that an empty input only warns.
 */
package com.raltevo.urduturkish;

import static com.raltevo.urduturkish.Harness.idle;
import static com.raltevo.urduturkish.Harness.label;
import static com.raltevo.urduturkish.Harness.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    @Test
    public void offlineStartBuildsTheScreenAtOnceAndLoadsTheWordLists() {
        Harness.goOffline();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Urdu Turkish Translator", activity.getSupportActionBar().getTitle());
        assertEquals("To Urdu", label(activity, R.id.but_translate_from));
        assertEquals("To Turkish", label(activity, R.id.but_translate_to));
        // The forward word list maps Urdu to Turkish and the reverse list maps back, so سلام gives
        // merhaba and merhaba gives سلام.
        assertEquals("merhaba", activity.offlineDictionary.get("سلام"));
        assertEquals("سلام", activity.reverseDictionary.get("merhaba"));

        // One second later the progress layout is hidden and the main layout is shown.
        idle(1000);
        assertFalse(shown(activity, R.id.lyt_progress));
        assertTrue(shown(activity, R.id.activity_main));
    }

    @Test
    public void onlineStartShowsTheAdThenBuildsTheScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2900);
        // At 2900 ms translateToButton is still null, which shows the screen has not been built
        // yet.
        assertNull(activity.translateToButton);
        assertTrue(shown(activity, R.id.lyt_progress));

        // After 4000 ms in all, the screen is built and the progress layout is hidden.
        idle(1100);
        assertEquals("To Turkish", label(activity, R.id.but_translate_to));
        assertFalse(shown(activity, R.id.lyt_progress));
        assertTrue(shown(activity, R.id.activity_main));
    }

    @Test
    public void emptyInputShowsTheInvalidInputToastAndRestoresTheLabels() throws Exception {
        Harness.goOffline();
        MainActivity activity = Harness.start();
        // An empty input gets a toast, and the pressed button gets its label and enabled state
        // back.
        Harness.translate(activity, "", R.id.but_translate_from);
        assertEquals("Please type something to translate", Harness.toast());
        assertEquals("To Urdu", label(activity, R.id.but_translate_from));
        assertTrue(activity.translateFromButton.isEnabled());
    }
}

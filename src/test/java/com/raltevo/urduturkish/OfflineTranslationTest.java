/*
 * Checks the offline word-by-word translation in both directions; going offline first means no
 * request is made.
 */
package com.raltevo.urduturkish;

import static com.raltevo.urduturkish.Harness.output;
import static com.raltevo.urduturkish.Harness.shown;
import static com.raltevo.urduturkish.Harness.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineTranslationTest {

    @Test
    public void translatesWordByWordBothWays() throws Exception {
        Harness.goOffline();
        MainActivity activity = Harness.start();

        translate(activity, "سلام دوست, کہاں گھر?", R.id.but_translate_to);
        // Known words are replaced, punctuation stays attached to its word, and every word is
        // followed by a space, hence the trailing space.
        assertEquals("merhaba arkadaş, nerede ev? ", output(activity));
        for (int id : new int[]{R.id.but_copy, R.id.but_share, R.id.but_zoom, R.id.but_bookmark, R.id.but_listen_output}) {
            assertTrue(shown(activity, id));
        }

        translate(activity, "Bugün Ankara çok güzel!", R.id.but_translate_from);
        // Unknown words such as "Ankara" pass through unchanged.
        assertEquals("آج Ankara بہت خوبصورت! ", output(activity));
        // Translating into Urdu hides the output's listen button and records tr as the source and
        // ur as the target.
        assertFalse(shown(activity, R.id.but_listen_output));
        assertEquals("tr", activity.currentTranslation.getFrom_lang());
        assertEquals("ur", activity.currentTranslation.getTo_lang());
    }
}

/*
 * Robolectric tests of online translation against a local TranslationServer that is started before
 * each test and stopped after it. The activity is launched through Harness.launch, and the
 * controller is kept so one test can drive it through a stop and restart. Each translate call
 * waits until the translate button is enabled again, so results and error toasts are in place when
 * the asserts run.
 */
package com.raltevo.urduturkish;

import static com.raltevo.urduturkish.Harness.label;
import static com.raltevo.urduturkish.Harness.output;
import static com.raltevo.urduturkish.Harness.shown;
import static com.raltevo.urduturkish.Harness.toast;
import static com.raltevo.urduturkish.Harness.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.TranslationServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineTranslationTest {

    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TranslationServer.start();
        controller = Harness.launch();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void translatesBothWays() throws Exception {
        translate(activity, "میں پانی اور چائے", R.id.but_translate_to);
        assertEquals("ben su ve çay", output(activity));
        // A successful Urdu-to-Turkish result shows every result button, including the one that
        // speaks the output.
        for (int id : new int[]{R.id.but_copy, R.id.but_share, R.id.but_zoom, R.id.but_bookmark, R.id.but_listen_output}) {
            assertTrue(shown(activity, id));
        }
        assertEquals("ur", activity.currentTranslation.getFrom_lang());

        translate(activity, "Güzel bir şehir", R.id.but_translate_from);
        assertEquals("خوبصورت ایک شہر", output(activity));
        // For a result in Urdu the output's listen button stays hidden, as it does offline.
        assertFalse(shown(activity, R.id.but_listen_output));
        assertEquals("tr", activity.currentTranslation.getFrom_lang());
    }

    @Test
    public void comingBackFromAnotherScreenKeepsTheResultWithItsInput() throws Exception {
        translate(activity, "Güzel bir şehir", R.id.but_translate_from);
        activity.inputEditText.setText("پانی");
        // Takes the activity away and back while the input holds text other than the one last
        // translated.
        controller.pause().stop().restart().start().resume();
        // A refetch, if one starts, has the local server's answer well within this second.
        for (int i = 0; i < 50; i++) {
            Harness.idle(20);
            Thread.sleep(20);
        }
        // The stored translation still pairs the earlier input with its result, so coming back did
        // not translate the new input.
        assertEquals("Güzel bir şehir", activity.currentTranslation.getFrom_text());
        assertEquals("خوبصورت ایک شہر", activity.currentTranslation.getTo_text());
    }

    @Test
    public void errorRepliesShowTheirToasts() throws Exception {
        translate(activity, "xyz abc", R.id.but_translate_to);
        assertEquals("Could not translate this text", toast());
        // An untranslatable text raises the error toast and leaves the output field hidden.
        assertFalse(shown(activity, R.id.et_output));

        // 300 copies of a five-character word, 1500 characters in all, bring up the too-long
        // toast.
        translate(activity, "پانی ".repeat(300), R.id.but_translate_to);
        assertEquals("The text is too long to translate", toast());

        // A body that is not JSON makes the JSONObject constructor throw, so the parser returns
        // null.
        assertNull(new ParseJsonTranslate(activity).parseTranslation("<html>busy</html>"));
    }

    @Test
    public void unreachableServerShowsTheInternetErrorAndRestoresTheLabels() throws Exception {
        // With the server gone the request fails with an IOException. The test expects the
        // connection toast and the button's original label back afterwards.
        server.stop(0);
        translate(activity, "پانی", R.id.but_translate_to);
        assertEquals("Could not reach the translation service. Check your connection.", toast());
        assertEquals("To Turkish", label(activity, R.id.but_translate_to));
    }
}

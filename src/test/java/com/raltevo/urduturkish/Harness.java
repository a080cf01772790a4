/*
 * Test helper for the Robolectric tests: it launches MainActivity through its whole lifecycle,
 * removes the network, advances the main looper and reads back what the screen shows. idle moves
 * the paused main-looper clock forward. waitFor polls in real time, because translation work runs
 * on real background threads and only posts its result to the main looper.
 */
package com.raltevo.urduturkish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts MainActivity as Android does and drives its screen for the tests. */
final class Harness {

    private Harness() {
    }

    /**
     * With no active network, Tools.checkConnection returns false, so MainActivity takes its
     * offline path.
     */
    static void goOffline() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Creates, starts and resumes MainActivity, then idles through the start-up. */
    static MainActivity start() {
        return launch().get();
    }

    static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // 4000 ms of looper time covers the online start-up delay; StartupTest shows the screen
        // still unbuilt at 2900 ms and built by 4000 ms.
        idle(4000);
        return controller;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds; loader and AsyncTask work runs on real threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The loop gives up after 20 seconds of real time by failing the assertion with "timed
        // out".
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each pass runs what the background work has posted so far, then sleeps 20 ms so that
            // work can go on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Types the text and taps the button, then waits until both buttons are enabled again. */
    static void translate(MainActivity activity, String text, int buttonId) throws InterruptedException {
        activity.inputEditText.setText(text);
        activity.findViewById(buttonId).performClick();
        // Only translateToButton is watched; the tests rely on it being enabled again once a
        // result or an error has been handled.
        waitFor(() -> activity.translateToButton.isEnabled());
    }

    static String output(MainActivity activity) {
        return activity.outputEditText.getText().toString();
    }

    static String label(MainActivity activity, int buttonId) {
        return ((Button) activity.findViewById(buttonId)).getText().toString();
    }

    static boolean shown(MainActivity activity, int viewId) {
        return activity.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** Text of the latest toast shown through Tools.showToast. */
    static String toast() {
        // Toasts built by Tools.showToast carry their text in the custom view's toast_text field,
        // so the text is read from there.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }
}

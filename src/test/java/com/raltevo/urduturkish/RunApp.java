/*
 * Starts both local servers, brings MainActivity up through create, start and resume, lets ten
 * seconds of main-looper time pass, then prints the toolbar title and the two translate buttons'
 * labels. It asserts nothing and only shows the screen's state after an online start.
 */
package com.raltevo.urduturkish;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.LinksServer;
import stubs.TranslationServer;

/**
 * Starts the app the way Android does, with Robolectric as its host and the stand-in servers
 * running, and prints what the screen shows. Run it with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        HttpServer translation = TranslationServer.start();
        HttpServer links = LinksServer.start();
        try {
            // create, start and resume are called one by one here, where the other tests call
            // setup.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
            // Ten seconds of looper time is well past the start-up delay, so the buttons exist
            // when their labels are read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            System.out.println("Toolbar title: " + activity.getSupportActionBar().getTitle());
            System.out.println("Button but_translate_from: " + ((Button) activity.findViewById(R.id.but_translate_from)).getText());
            System.out.println("Button but_translate_to: " + ((Button) activity.findViewById(R.id.but_translate_to)).getText());
        } finally {
            translation.stop(0);
            links.stop(0);
        }
    }
}

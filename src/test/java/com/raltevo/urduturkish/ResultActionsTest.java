/*
 * Exercises the buttons around the input and the result after one offline Urdu-to-Turkish
 * translation made in setUp, whose output is "merhaba arkadaş " with its trailing space. Each
 * action is checked through a Robolectric shadow: spoken text and language through
 * ShadowTextToSpeech, and started intents through the activity's shadow. Follow-on screens are
 * built from the intent the activity started.
 */
package com.raltevo.urduturkish;

import static com.raltevo.urduturkish.Harness.output;
import static com.raltevo.urduturkish.Harness.shown;
import static com.raltevo.urduturkish.Harness.toast;
import static com.raltevo.urduturkish.Harness.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** What the buttons around the input and the result do, after an offline translation. */
@RunWith(RobolectricTestRunner.class)
public class ResultActionsTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Going offline keeps setUp independent of any server and makes the dictionary result
        // fixed.
        Harness.goOffline();
        activity = Harness.start();
        translate(activity, "سلام دوست", R.id.but_translate_to);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void listensToInputAndOutputInTheirLanguages() throws Exception {
        // The shadow wraps the activity's own textToSpeech field, so it records what the listen
        // buttons speak.
        ShadowTextToSpeech tts = shadowOf(activity.textToSpeech);
        click(R.id.but_listen_input);
        assertEquals("سلام دوست", tts.getLastSpokenText());
        // The input is spoken in its source language and the output in the target language, with
        // the engine language switched before each utterance.
        assertEquals(new Locale("ur"), tts.getCurrentLanguage());
        click(R.id.but_listen_output);
        assertEquals("merhaba arkadaş ", tts.getLastSpokenText());
        assertEquals(new Locale("tr"), tts.getCurrentLanguage());

        translate(activity, "merhaba", R.id.but_translate_from);
        click(R.id.but_listen_input);
        // After a Turkish-to-Urdu translation the input is spoken in Turkish, so the input
        // language follows the last direction used.
        assertEquals(new Locale("tr"), tts.getCurrentLanguage());
    }

    @Test
    public void voiceInputFillsTheInputOrSaysItIsNotSupported() {
        click(R.id.but_mic_input);
        // The mic button starts a speech-recognition request that expects a result.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("شکریہ دوست", "شکریہ")));
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, heard);
        // Of the two results heard, only the first fills the input.
        assertEquals("شکریہ دوست", activity.inputEditText.getText().toString());

        // With checkActivities on, the shadow application refuses intents that no registered
        // activity handles, as on a device without a recognizer; the app answers with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.but_mic_input);
        assertEquals("Speech input is not supported on this device", toast());
    }

    @Test
    public void clearEmptiesBothFieldsAndHidesTheResultSide() {
        click(R.id.but_clear);
        assertEquals("", activity.inputEditText.getText().toString());
        assertEquals("", output(activity));
        for (int id : new int[]{R.id.et_output, R.id.but_copy, R.id.but_share, R.id.but_zoom, R.id.but_bookmark, R.id.but_clear}) {
            // Clear hides the output and every result button, the clear button included.
            assertFalse(shown(activity, id));
        }
    }

    @Test
    public void copyPutsTheResultOnTheClipboard() {
        click(R.id.but_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip holds the result text exactly, trailing space included.
        assertEquals("merhaba arkadaş ", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Translation copied", toast());

        click(R.id.but_clear);
        click(R.id.but_copy);
        // After clearing, copy finds no result and shows a toast instead of copying.
        assertEquals("There is no translation to copy", toast());
    }

    @Test
    public void shareOffersTheResultAsPlainText() {
        click(R.id.but_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share wraps an ACTION_SEND intent inside a chooser, so the send intent is read from the
        // chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("merhaba arkadaş ", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void zoomShowsTheResultLarge() {
        click(R.id.but_zoom);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // ZoomedText is built from the intent MainActivity started, so it reads the same TEXT
        // extra.
        ZoomedText zoomed = Robolectric.buildActivity(ZoomedText.class, intent).setup().get();
        assertEquals("merhaba arkadaş ", ((TextView) zoomed.findViewById(R.id.zoomed_text)).getText().toString());
    }

    @Test
    public void bookmarkingTwiceKeepsOneEntryAndTheScreenListsAll() throws Exception {
        // The first bookmark is the setUp translation; a second translation is then bookmarked
        // twice.
        click(R.id.but_bookmark);
        translate(activity, "پانی", R.id.but_translate_to);
        click(R.id.but_bookmark);
        click(R.id.but_bookmark);
        assertEquals("Bookmark added", toast());

        List<Translation> saved = activity.bookmarkHandler.getAllBookmarks();
        // Three clicks leave only two rows: the repeated click on the same translation added no
        // second copy.
        assertEquals(2, saved.size());
        assertEquals("سلام دوست", saved.get(0).getFrom_text());
        // Rows come back oldest first, because getAllBookmarks sorts by id.
        assertEquals("su ", saved.get(1).getTo_text());

        // The action_geoloc menu item opens the bookmark list screen.
        shadowOf(activity).clickMenuItem(R.id.action_geoloc);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        BookmarkActivity screen = Robolectric.buildActivity(BookmarkActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.bookmark_list);
        assertEquals(2, list.getAdapter().getCount());
        // The row follows BookmarkActivity's format; the date is taken from the saved row, since
        // the test cannot know it in advance.
        assertEquals("ur → tr\nپانی\nsu \n" + saved.get(1).getDate(), list.getAdapter().getItem(1));
    }
}

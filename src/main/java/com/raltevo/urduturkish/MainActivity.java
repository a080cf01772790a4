/*
 * Runs the single screen of a two-language translator, with a loading overlay, optional
 * interstitial ad, speech input and output, clipboard, share, zoom and bookmark actions. onCreate
 * reads the language table and either builds the screen at once when offline or first waits for an
 * interstitial ad. After that, initComponentMenu wires the views. Each translate button goes
 * through traduc, which either looks words up in CSV-based offline dictionaries or stores a
 * request URL in the static translateUrl and starts loader 1. The static TranslateLoader fetches
 * and parses the JSON off the main thread, and onLoadFinished shows the result by response code.
 * The fields lastTranslateFrom, fromIndex, toIndex and currentTranslation carry the last direction
 * and result to the speech, copy and bookmark handlers. RequestAsync stores up to three title and
 * link pairs in shared preferences for the quit dialog.
 */
package com.raltevo.urduturkish;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.raltevo.urduturkish.utils.BookmarkDatabaseHandler;
import com.raltevo.urduturkish.utils.RequestHandler;
import com.raltevo.urduturkish.utils.Tools;
import com.raltevo.urduturkish.utils.ViewAnimation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    Button translateFromButton;
    Button translateToButton;
    Button listenOutputButton;
    Button zoomButton;
    Button bookmarkButton;
    Button micButton;

    Button listenInputButton;
    Button clearButton;
    Button copyButton;
    Button shareButton;
    EditText outputEditText;
    EditText inputEditText;

    /**
     * Created in initComponentMenu with a US English locale. Each listen button switches its
     * language right before speaking, and onDestroy shuts it down when it exists.
     */
    TextToSpeech textToSpeech;
    ProgressBar progressBar;
    private Toolbar toolbar;
    private ActionBar actionBar;
    /**
     * Codes read from string resources, not from the language table; they pick speech locales and
     * label the direction stored in each Translation. traduc has locals of the same names that
     * shadow these.
     */
    String langFrom;
    String langTo;
    /**
     * Rows of languages shown on the two translate buttons. setLangCode sets them to 0 and 1, and
     * nothing else in this class changes them.
     */
    int fromIndex;
    int toIndex;
    ArrayList<String> languageCodes;
    ArrayList<String> languageNames;
    /**
     * Display names of every language row except row 0, shifted down one place; rows A, B, C give
     * B, C.
     */
    ArrayList<String> targetLanguageNames;
    /**
     * Static so the static TranslateLoader can read it. traduc must set it before the loader
     * starts or restarts.
     */
    static String translateUrl;
    String langCode;
    /**
     * Static so the static TranslateLoader can show toasts through the same inflated view.
     */
    static LayoutInflater layoutInflater;
    static View toastView;
    LoaderManager.LoaderCallbacks<String[]> translateLoaderCallbacks;
    /**
     * Last translation shown, online or offline, and the one the bookmark button saves. It stays
     * null until a first translation succeeds.
     */
    Translation currentTranslation;
    BookmarkDatabaseHandler bookmarkHandler;
    /**
     * Rows from Tools.getLanguages. Element 0 is the code and element 1 the display name, and a
     * row with at least three elements turns on the output listen button.
     */
    static String[][] languageData;
    static ArrayList<String[]> languages;
    /**
     * True between onStart and onStop, and cleared by a back press. showAds reads it to decide
     * between showing the ad and building the screen directly.
     */
    protected boolean isStarted;
    /**
     * Set by the ad listener when loading fails; each timed check in showInterstitial reads it.
     */
    private boolean adsHasFailed;
    private InterstitialAd interstitialAd;

    /**
     * reverseDictionary maps lang_to words to lang_from words and offlineDictionary the other way.
     * Both stay empty if their CSV asset can't be read, and an empty offlineDictionary disables
     * offline translation in traduc.
     */
    HashMap<String, String> reverseDictionary = new HashMap<String, String>();
    HashMap<String, String> offlineDictionary = new HashMap<String, String>();
    /**
     * Time of the last back press that showed the quit toast. Starting at 0 makes the first press
     * always show the toast.
     */
    private long exitTime = 0;
    /**
     * True when the last press was translateFromButton, which translates into the fromIndex
     * language. The loader callback, offline lookup and listen buttons all read it to know the
     * direction.
     */
    private boolean lastTranslateFrom = false;


    /**
     * Must run before setLangCode, which iterates languageData and adds to languageCodes.
     */
    private void loadLanguages() {
        languageData = Tools.getLanguages(this);
        languageCodes = new ArrayList<String>();

        for (int i = 0; i < languageData.length; i++) {
            languageCodes.add(i, languageData[i][0]);
        }
    }

    private void editTextPropsAndListener() {
        //Make the output EditText non-editable and set a listener to change UI
        //if necessary
        outputEditText.clearFocus();
        inputEditText.clearFocus();
        // With no key listener the output can't be typed into, while setText from code still
        // works.
        outputEditText.setKeyListener(null);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //show Listen and Clear buttons when there is input
                if (!s.toString().trim().equals("") && !s.toString().trim().equals("\0")) {
                    listenInputButton.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    listenInputButton.setVisibility(View.INVISIBLE);
                    clearButton.setVisibility(View.INVISIBLE);
                    copyButton.setVisibility(View.INVISIBLE);
                    shareButton.setVisibility(View.INVISIBLE);
                    outputEditText.setVisibility(View.INVISIBLE);
                    listenOutputButton.setVisibility(View.INVISIBLE);
                    zoomButton.setVisibility(View.INVISIBLE);
                    bookmarkButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // traduc clears focus from the input, so the keyboard closes here as a translation
                // starts.
                if (!hasFocus) {
                    hideKeyboard(v);
                }
            }
        });
    }

    private void initComponentMenu() {
        // Order matters: setLangCode calls setBtnLabels, which needs the buttons found by
        // initializeReferences, and the listeners and loader callbacks need toastView before any
        // click or result arrives.
        initToolbar();
        initializeReferences();
        setLangCode();
        setOnClickListeners();
        layoutInflater = getLayoutInflater(); //used for displaying a toast
        toastView = layoutInflater.inflate(R.layout.toast_layout, findViewById(R.id.toast_view_group));

        initLoaderTranslator();
        editTextPropsAndListener();

        bookmarkHandler = new BookmarkDatabaseHandler(this);
        // The engine starts asynchronously; onInit sets US English unless initialization reported
        // an error.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(new Locale("en", "US"));
                    Log.i("Initializing TTS...", "TTS initialized!");
                }
            }
        });

        // The rate-dialog counter and the link refresh both run only with a connection.
        if (Tools.checkConnection(this)){
            showNoteConditions();
            launchLinkRequest();
        }

        // Called last so the overlay fades only after every view and listener is ready.
        stopLoadingBar();

    }

    private void initLoaderTranslator() {
        final Activity host = this;
        // One callbacks object serves both initLoader and restartLoader in traduc.
        translateLoaderCallbacks = new LoaderManager.LoaderCallbacks<String[]>() {
            @Override
            public Loader<String[]> onCreateLoader(int id, Bundle args) {
                return new TranslateLoader(host);
            }

            @Override
            public void onLoadFinished(Loader<String[]> loader, String[] data) {
                // setBtnLabels runs before the null check so the translate buttons get their
                // labels back and are re-enabled even when the request failed.
                progressBar.setVisibility(View.INVISIBLE);
                Log.i("onLoadFinished", "Loading Finished!");
                setBtnLabels();
                String responseCode;
                // The loader returns null when no URL was set or the HTTP request threw.
                if (data == null){
                    Tools.showToast(toastView, getString(R.string.internet_error), host);
                    return;
                } else {
                    responseCode = data[0];
                }

                // data[0] holds the response code as text and data[2] the translated text. For
                // example, data {"200", ?, "text"} shows "text" and the output controls.
                switch (responseCode) {
                    case "200":
                        outputEditText.setVisibility(View.VISIBLE);
                        outputEditText.setText(data[2]);
                        zoomButton.setVisibility(View.VISIBLE);
                        bookmarkButton.setVisibility(View.VISIBLE);

                        // translateFromButton sets lastTranslateFrom, which translates into the
                        // fromIndex language. That row therefore decides whether the output can be
                        // spoken.
                        int lastToIndex = lastTranslateFrom ? fromIndex : toIndex;
                        if (languages.get(lastToIndex).length >= 3) {
                            listenOutputButton.setVisibility(View.VISIBLE);
                        } else {
                            listenOutputButton.setVisibility(View.INVISIBLE);
                        }

                        copyButton.setVisibility(View.VISIBLE);
                        shareButton.setVisibility(View.VISIBLE);

                        // The resource codes swap with the direction, so the saved Translation
                        // names the real source and target.
                        String fromLang  = lastTranslateFrom ? langTo : langFrom;
                        String toLang  = lastTranslateFrom ? langFrom : langTo;
                        currentTranslation = new Translation(inputEditText.getText().toString(), fromLang, outputEditText.getText().toString(), toLang, Calendar.getInstance().getTime().toString());
                        break;

                    case "501":
                        Tools.showToast(toastView, getString(R.string.dir_no_support), host);
                        break;

                    case "422":
                        Tools.showToast(toastView, getString(R.string.couldnt_translate), host);
                        break;

                    case "413":
                        Tools.showToast(toastView, getString(R.string.too_big), host);
                        break;

                    // Any other code is shown after the error text; a "500" reply ends the toast
                    // with 500.
                    default:
                        Tools.showToast(toastView, getString(R.string.error_report) + data[0], host);
                }
            }

            @Override
            public void onLoaderReset(Loader<String[]> loader) {
                Log.i("onLoaderReset", "Resetting Loader...");
            }
        };
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getResources().getString(R.string.app_name));

        // Reads the theme's action bar height in pixels so the icon below can be scaled to match.
        TypedArray styledAttributes = getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.actionBarSize});
        int mActionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        // The launcher icon is scaled to a square of the action bar height and used as the home
        // indicator.
        Bitmap srcBmp = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();
        Bitmap bmp_new = Bitmap.createScaledBitmap(srcBmp, mActionBarSize, mActionBarSize, true);
        BitmapDrawable dw = new BitmapDrawable(getResources(), bmp_new);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(dw);
    }

    private void initializeReferences() {
        //Find and initialize view components
        micButton = findViewById(R.id.but_mic_input);
        inputEditText = findViewById(R.id.et_input_text);
        translateFromButton = findViewById(R.id.but_translate_from);
        translateToButton = findViewById(R.id.but_translate_to);
        listenOutputButton = findViewById(R.id.but_listen_output);
        outputEditText = findViewById(R.id.et_output);
        zoomButton = findViewById(R.id.but_zoom);
        bookmarkButton = findViewById(R.id.but_bookmark);
        clearButton = findViewById(R.id.but_clear);
        listenInputButton = findViewById(R.id.but_listen_input);
        copyButton = findViewById(R.id.but_copy);
        shareButton = findViewById(R.id.but_share);
        progressBar = findViewById(R.id.progressBar);
    }

    /**
     * Refreshes the stored quit-dialog links on the first run and then at most about monthly.
     */
    private void launchLinkRequest() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String first_link_title = prefs.getString("title1", "");
        // No stored title1 means no earlier reply carried one, so a request is sent every time
        // until one does.
        if (!TextUtils.isEmpty(first_link_title)) {
            long currentTime = new Date().getTime();
            long lastLaunch = prefs.getLong("last_launch", 0);

            final Date lastDate = new Date(lastLaunch);
            // DAYS.convert truncates, so 30 days and 23 hours counts as 30 and is not over 30. A
            // new request goes out from day 31.
            long diff = currentTime - lastDate.getTime();

            if (TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) > 30) { // If the last request is older than 30 days, we make a new one
                new RequestAsync().execute();
            }
        } else {
            new RequestAsync().execute();
        }
    }

    /**
     * Labels each button with its language name, prefixed when lang_prefix is not empty; prefix P
     * and name N give "P N". It also re-enables both buttons, which the click handlers disabled.
     */
    private void setBtnLabels() {
        String fromLangLabel = languages.get(fromIndex)[1];
        String toLangLabel = languages.get(toIndex)[1];

        if (!TextUtils.isEmpty(getString(R.string.lang_prefix))) {
            fromLangLabel = getString(R.string.lang_prefix) + " " + fromLangLabel;
            toLangLabel = getString(R.string.lang_prefix) + " " + toLangLabel;
        }

        translateFromButton.setText(fromLangLabel);
        translateToButton.setText(toLangLabel);
        translateFromButton.setEnabled(true);
        translateToButton.setEnabled(true);
    }


    /**
     * Rebuilds the language lists from languageData, so loadLanguages must have run first.
     */
    private void setLangCode() {
        languages = new ArrayList<String[]>();
        languageNames = new ArrayList<String>();
        targetLanguageNames = new ArrayList<String>();

        for (int i = 0; i < languageData.length; i++) {
            languageCodes.add(i, languageData[i][0]);
            languages.add(i, languageData[i]);
            languageNames.add(i, languages.get(i)[1]);
            // Row 0 is left out of targetLanguageNames, so row i lands at index i - 1.
            if (i > 0){
                targetLanguageNames.add(i - 1, languages.get(i)[1]);
            }
        }

        //get lang code
        fromIndex = 0;
        toIndex = 1;
        langFrom = getString(R.string.lang_from);
        langTo = getString(R.string.lang_to);
        setBtnLabels();
    }

    private void setOnClickListeners() {
        final Activity host = this;

        findViewById(R.id.but_mic_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are cleared first, so the recognized text later replaces the old
                // input rather than joining it.
                inputEditText.setText("");
                outputEditText.setText("");
                startListening();
            }
        });

        translateFromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The direction is recorded before traduc so the loader callback, which runs
                // later, reads the right one.
                lastTranslateFrom = true;
                translateFromButton.setText(getString(R.string.translating));
                translateFromButton.setEnabled(false);
                translateToButton.setEnabled(false);
                traduc(host, true);
            }
        });

        translateToButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastTranslateFrom = false;
                translateToButton.setText(getString(R.string.translating));
                translateFromButton.setEnabled(false);
                translateToButton.setEnabled(false);
                traduc(host, false);
            }
        });

        findViewById(R.id.but_listen_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the input with langFrom after a translateToButton translation and with
                // langTo otherwise, the opposite choice from the output button.
                textToSpeech.setLanguage(!lastTranslateFrom ? new Locale(langFrom) : new Locale(langTo));
                Log.i("Speaking input-", inputEditText.getText().toString());
                // The four-argument speak exists from Lollipop on; older devices use the
                // three-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textToSpeech.speak(inputEditText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    textToSpeech.speak(inputEditText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });

        findViewById(R.id.but_listen_output).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textToSpeech.setLanguage(lastTranslateFrom ? new Locale(langFrom) : new Locale(langTo));
                Log.i("Speaking output-", outputEditText.getText().toString());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textToSpeech.speak(outputEditText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null, null);
                } else {
                    textToSpeech.speak(outputEditText.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
        });

        findViewById(R.id.but_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setText("");
                outputEditText.setText("");
            }
        });

        findViewById(R.id.but_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String translated = outputEditText.getText().toString();
                // Nothing is copied when the output is empty or only "\0"; a toast says so
                // instead.
                if (!translated.equals("") && !translated.equals("\0")) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Translated text", outputEditText.getText().toString());
                    clipboard.setPrimaryClip(clip);
                    Tools.showToast(toastView, getString(R.string.copied), host);
                } else {
                    Tools.showToast(toastView, getString(R.string.copy_no_text), host);
                }

            }
        });

        findViewById(R.id.but_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, outputEditText.getText().toString());
                sendIntent.setType("text/plain");
                // The chooser lets the user pick the app that receives the plain-text output.
                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share)));
            }
        });

        findViewById(R.id.but_zoom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ZoomedText receives the output under the extra key "TEXT".
                Intent intent = new Intent(host, ZoomedText.class);
                intent.putExtra("TEXT", outputEditText.getText().toString());
                startActivity(intent);
            }
        });

        findViewById(R.id.but_bookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every stored bookmark equal in all four text and language fields is deleted
                // before adding, so saving the same translation again leaves one copy with the new
                // timestamp.
                List<Translation> bookmarks = bookmarkHandler.getAllBookmarks();
                for (int i = 0; i < bookmarks.size(); i++) {
                    if (currentTranslation.getFrom_lang().equals(bookmarks.get(i).getFrom_lang())
                            && currentTranslation.getTo_lang().equals(bookmarks.get(i).getTo_lang())
                            && currentTranslation.getFrom_text().equals(bookmarks.get(i).getFrom_text())
                            && currentTranslation.getTo_text().equals(bookmarks.get(i).getTo_text())) {
                        bookmarkHandler.deleteBookmark(bookmarks.get(i));
                    }
                }
                bookmarkHandler.addBookmark(currentTranslation);
                Tools.showToast(toastView, getString(R.string.bookmark_added), host);
            }
        });
    }

    private void showConfirmQuitDialog() {
        // Without a connection the activity closes at once and no dialog is shown.
        if (!Tools.checkConnection(this)) {
            finish();
            return;
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        dialog.setCancelable(true);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        LinearLayout other_action = dialog.findViewById(R.id.other_action);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Stored titles and links come from RequestAsync; missing ones fall back to the string
        // resources.
        String title1 = prefs.getString("title1",getString(R.string.title1));
        final String link1 = prefs.getString("link1",getString(R.string.link1));
        String title2 = prefs.getString("title2",getString(R.string.title2));
        final String link2 = prefs.getString("link2",getString(R.string.link2));
        String title3 = prefs.getString("title3",getString(R.string.title3));
        final String link3 = prefs.getString("link3",getString(R.string.link3));

        // The links section appears only when at least one title is non-empty.
        if (!(TextUtils.isEmpty(title1)) || !(TextUtils.isEmpty(title2)) || !(TextUtils.isEmpty(title3))) {
            other_action.setVisibility(View.VISIBLE);
        }
        ((Button) dialog.findViewById(R.id.trad1)).setText(title1);
        ((Button) dialog.findViewById(R.id.trad2)).setText(title2);
        ((Button) dialog.findViewById(R.id.trad3)).setText(title3);
        dialog.findViewById(R.id.trad1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPackage(link1);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.trad2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPackage(link2);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.trad3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPackage(link3);
                dialog.dismiss();
            }
        });
        // Each button with an empty title is removed from the layout, so only filled links show.
        dialog.findViewById(R.id.trad1).setVisibility(TextUtils.isEmpty(title1) ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.trad2).setVisibility(TextUtils.isEmpty(title2) ? View.GONE : View.VISIBLE);
        dialog.findViewById(R.id.trad3).setVisibility(TextUtils.isEmpty(title3) ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.content)).setText(Html.fromHtml(getString(R.string.support_app)));

        dialog.findViewById(R.id.bt_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateStore();
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dialog.show();
        // The wrap-content size is applied to the dialog's window after it is shown.
        dialog.getWindow().setAttributes(lp);

    }

    /**
     * Checks for the ad at about 3, 5 and 7 seconds. A failed load builds the screen at once, and
     * a loaded ad is shown, with onAdClosed building the screen. If nothing is ready by the third
     * check, the screen is built without the ad.
     */
    private void showInterstitial() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adsHasFailed) {
                    initComponentMenu();
                    return;
                } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                    showAds();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (adsHasFailed) {
                                initComponentMenu();
                                return;
                            } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                                showAds();
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (adsHasFailed) {
                                            initComponentMenu();
                                            return;
                                        } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                                            showAds();
                                        } else {
                                            initComponentMenu();
                                        }
                                    }
                                }, 2000);
                            }
                        }
                    }, 2000);

                }
            }
        }, 3000);
    }

    /**
     * Counts connected launches in "total_connect". Trace: 0 becomes 1, 1 becomes 2, and at 2 the
     * rate dialog shows and 3 is stored. From 3 on it returns without writing, so the dialog
     * appears on the third connected launch only.
     */
    private void showNoteConditions() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int connect_total = prefs.getInt("total_connect", 0);
        if (connect_total < 2) {
            connect_total++;
        } else if (connect_total == 2) {
            showRateDialog();
            connect_total++;
        }
        else return;
        prefs.edit().putInt("total_connect", connect_total).apply();
    }


    private void startListening() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now!");
        try {
            // Request code 100 must match the case in onActivityResult that reads the recognized
            // text.
            int VOICE_CODE = 100;
            startActivityForResult(intent, VOICE_CODE);
        } catch (ActivityNotFoundException e) {
            Tools.showToast(toastView, getString(R.string.not_supported), this);
        }
    }

    private void traduc(Activity host, boolean fromFirstLanguage) {
        Animation load_anim = AnimationUtils.loadAnimation(host, R.anim.touch_release);
        if (fromFirstLanguage) {
            translateFromButton.startAnimation(load_anim);
        } else {
            translateToButton.startAnimation(load_anim);
        }
        // The old output is cleared first, so a failed request leaves no stale text behind.
        outputEditText.setText("");
        String sTextToSend = inputEditText.getText().toString();
        if (!sTextToSend.equals("") && !sTextToSend.equals("\0")) {
            inputEditText.clearFocus();
            outputEditText.setVisibility(View.INVISIBLE);
            listenOutputButton.setVisibility(View.INVISIBLE);
            copyButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            zoomButton.setVisibility(View.INVISIBLE);
            bookmarkButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // setBtnLabels restores the labels and buttons that the click handler changed, since
            // no load will follow.
            Tools.showToast(toastView, getString(R.string.invalid_input), host);
            setBtnLabels();
            return;
        }

        //Check if it has offline translation
        if (!Tools.checkConnection(this) && offlineDictionary.size() > 0) {
            translateOffline();
            return;
        }

        //init param
        String langFrom;
        String langTo;

        //recuperation langues
        if (!fromFirstLanguage) {
            langFrom = languages.get(fromIndex)[0];
            langTo = languages.get(toIndex)[0];
        } else {
            langFrom = languages.get(toIndex)[0];
            langTo = languages.get(fromIndex)[0];
        }
        String code = langFrom;
        // A source code of "**" makes langCode just the target code: "**" and "fr" give "fr",
        // while "en" and "fr" give "en-fr".
        if (langFrom.equals("**")) {
            code = langTo;
        } else {
            code += "-" + langTo;
        }
        langCode = code;

        Log.i("LangCode", code);
        // The input text is URL-encoded so spaces and symbols survive the query string.
        translateUrl = "http://translate.appmaker.example/api/translate?text=" + Uri.encode(sTextToSend) + "&langf=" + langFrom + "&langt=" + langTo;

        // TranslateLoader keeps the first URL it sees, so later translations must restart the
        // loader to read the new translateUrl. The first call creates it with initLoader.
        Loader<String[]> loader = getSupportLoaderManager().getLoader(1);
        if (loader == null) {
            getSupportLoaderManager().initLoader(1, null, translateLoaderCallbacks);
        } else {
            getSupportLoaderManager().restartLoader(1, null, translateLoaderCallbacks);
        }
    }

    /**
     * Word-by-word lookup in the list for the current direction. Each word is stripped of , . ! ?
     * ¡ ¿ and lowercased to match the keys. One leading ¡ or ¿ and one trailing ? ! . or , are put
     * back. For example, "¿Hola?" is looked up as "hola", and the output is "¿", the match, "?"
     * and a space. Unknown words are kept without their punctuation.
     */
    private void translateOffline() {

        String text =  inputEditText.getText().toString();
        // When lastTranslateFrom is false the translation goes from lang_from to lang_to, which is
        // offlineDictionary's direction.
        HashMap<String, String> tab = lastTranslateFrom == false ? offlineDictionary : reverseDictionary;
        String translated ="";
        // Newlines become spaces before splitting, so "a\nb" gives two words. Two spaces in a row
        // produce an empty word, which adds just a space. The output always ends with a space.
        String words[] = text.replace("\n", " ").split(" ");
        for(int i =0;i<words.length;i++){
            String word = words[i];
            // Punctuation anywhere in the word is removed before lookup, not just at the ends, so
            // "e.g." is looked up as "eg".
            String trans = tab.get(word.replace(",", "").replace(".", "").replace("!", "").replace("?", "").replace("¡", "").replace("¿", "").toLowerCase());
            if (word.startsWith("¡")) translated += "¡";
            else if (word.startsWith("¿")) translated += "¿";

            // An empty dictionary value counts as no match, and the stripped word is kept.
            if (trans != null && !trans.isEmpty()) translated += trans;
            else translated += word.replace(",", "").replace(".", "").replace("!", "").replace("?", "").replace("¿", "").replace("¡", "");
            if (word.endsWith("?")) translated += "?";
            else if (word.endsWith("!")) translated += "!";
            else if (word.endsWith(".")) translated += ".";
            else if (word.endsWith(",")) translated += ",";
            translated += " ";
        }

        progressBar.setVisibility(View.INVISIBLE);
        outputEditText.setVisibility(View.VISIBLE);
        outputEditText.setText(translated);
        zoomButton.setVisibility(View.VISIBLE);
        bookmarkButton.setVisibility(View.VISIBLE);

        // Same direction swap as onLoadFinished, so online and offline bookmarks label their
        // languages alike.
        String fromL = lastTranslateFrom ? langTo : langFrom;
        String toL = lastTranslateFrom ? langFrom : langTo;
        currentTranslation = new Translation(inputEditText.getText().toString(), fromL, outputEditText.getText().toString(), toL, Calendar.getInstance().getTime().toString());

        int lastToIndex = lastTranslateFrom ? fromIndex : toIndex;
        if (languages.get(lastToIndex).length >= 3) {
            listenOutputButton.setVisibility(View.VISIBLE);
        } else {
            listenOutputButton.setVisibility(View.INVISIBLE);
        }

        copyButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);

        // Re-enables the translate buttons, which the click handler disabled.
        setBtnLabels();

    }

    public void adsStartup() {
        MobileAds.initialize(this, getString(R.string.app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial));
        // Both device ids are passed to addTestDevice exactly as they appear.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("7AB7D91849F5DBBDA236097F2BA336CC")
                .addTestDevice("63369D59D97BF1798859F4BE821D54E3")
                .build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Only the flag is set here; the next timed check in showInterstitial acts on it.
                adsHasFailed = true;
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // After the user closes the ad, the screen is built.
                initComponentMenu();
            }
        });
    }

    protected void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(Html.fromHtml(getString(R.string.support_app2)));

        // The positive "close" button does nothing beyond dismissing the dialog; the negative one
        // opens the store page.
        builder.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setNegativeButton(R.string.five_stars, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                rateStore();
            }
        });
        builder.show();
    }

    private void showAds() {
        // When the activity is stopped or a back press cleared the flag, the ad is skipped and the
        // screen is built directly.
        if (this.isStarted) {
            interstitialAd.show();
        } else {
            initComponentMenu();
        }
    }

    /**
     * loadLanguages runs before the layout because the UI setup reads languageData. The loading
     * overlay stays up until stopLoadingBar runs at the end of initComponentMenu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadLanguages();
        setContentView(R.layout.activity_index);
        initLoadingBar();

        // The ad path delays the screen build until the ad is shown and closed, or given up on.
        if (Tools.checkConnection(this)) {
            adsStartup();
            showInterstitial();
        } else {
            initComponentMenu();
        }

        // A missing or unreadable CSV asset only logs; the map that failed keeps its empty start
        // value.
        try {
            loadOfflineTranslation();
        } catch (Exception err) {
            Log.i("Trans: ", err.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent nv;
        // The bookmarks and store-listing cases fall through to the shared startActivity; the rest
        // return directly.
        switch (id) {
            case R.id.action_geoloc:
                nv = new Intent(getApplicationContext(), BookmarkActivity.class);
                break;
            case R.id.nav_quit:
                showConfirmQuitDialog();
                return true;
            case R.id.nav_rate:
                rateStore();
                return true;
            case R.id.nav_policy:
                policy();
                return true;
            case R.id.nav_others:
                nv = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=AppMaker"));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        startActivity(nv);
        return true;
    }

    @Override
    protected void onStart() {
        // Set before super so an ad check running during the start already sees it.
        isStarted = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isStarted = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The speech engine is made in initComponentMenu, which may not have run yet.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        super.onDestroy();
    }

    public void doExitApp() {
        // Example: a press at 10000 ms shows the toast, a press at 11500 ms (1500 ms later) opens
        // the quit dialog, and a press at 13000 ms instead would show the toast again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, getResources().getString(R.string.quit_again), Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            showConfirmQuitDialog();
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing isStarted means a pending ad check will build the screen instead of showing the
        // ad.
        isStarted = false;
        doExitApp();
    }

    public void goToPackage(String pkgname) {
        // The store app's scheme is tried first; with no app to handle it, the store web page
        // opens instead.
        Uri uri = Uri.parse("market://details?id=" + pkgname);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkgname)));
        }
    }

    /**
     * The soft keyboard is hidden using the window token of the view that lost focus.
     */
    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void initLoadingBar() {
        LinearLayout lyt_progress = findViewById(R.id.lyt_progress);
        // Alpha is set to 1 so the overlay is fully opaque until stopLoadingBar fades it.
        lyt_progress.setVisibility(View.VISIBLE);
        lyt_progress.setAlpha(1);
    }

    /**
     * Reads the asset "<type>.csv", skips its first line, and splits each following line on ";".
     * Field 0 becomes the key, unquoted, lowercased and trimmed, and field 1 the value, unquoted
     * and trimmed. Trace: "\"Hello\";\"X\"" adds hello to X. A line with no ";" throws and is
     * logged and skipped, and a repeated key keeps its last value.
     */
    public HashMap<String, String> loadOffline(String type) throws IOException {
        HashMap<String, String> tmp = new HashMap<String, String>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(type + ".csv")))) {
            String mLine;
            reader.readLine();
            while ((mLine = reader.readLine()) != null) {
                //process line
                try {
                    tmp.put(mLine.split(";")[0].replace("\"", "").toLowerCase().trim(), mLine.split(";")[1].replace("\"", "").trim());
                } catch (Exception err) {
                    Log.i("Trans: ", err.getMessage());
                }
            }
        }
        return tmp;
    }

    /**
     * With lang_from "ab" and lang_to "cd" this reads "ab-cd.csv" and then "cd-ab.csv". If the
     * first throws, the second is not tried.
     */
    public void loadOfflineTranslation() throws IOException {
        String from = getString(R.string.lang_from);
        String to = getString(R.string.lang_to);
        offlineDictionary = loadOffline(from + "-" + to);
        reverseDictionary = loadOffline(to + "-" + from);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Result(" + requestCode + ")", String.valueOf(resultCode));
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    inputEditText.setText(result.get(0));
                    inputEditText.setSelection(inputEditText.getText().length());
                    super.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    /**
     * The app name is sent as a query parameter so the page can show the matching policy.
     */
    public void policy() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://appmaker.example/privacy_policy?app=" + getString(R.string.app_name))));
    }

    /**
     * Opens this package's store page, trying the store app first and the web page second, like
     * goToPackage.
     */
    public void rateStore() {
        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }
    }

    /**
     * The overlay fades out first, and the main layout animates in 400 ms later.
     */
    public void stopLoadingBar() {
        final LinearLayout lyt_progress = findViewById(R.id.lyt_progress);
        final LinearLayout lyt_activity_main = findViewById(R.id.activity_main);
        ViewAnimation.fadeOut(lyt_progress);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewAnimation.showIn(lyt_activity_main);
            }
        }, 400);
    }

    /**
     * Returns the parser's array, or null when no URL was set or the request failed. It takes the
     * URL from the static translateUrl when loading first starts.
     */
    private static class TranslateLoader extends AsyncTaskLoader<String[]> {
        /**
         * Last array from the parser; loadInBackground returns it.
         */
        private String[] translated;
        ParseJsonTranslate parser;
        /**
         * Copied from translateUrl once, on the first start, and kept for this loader's life.
         */
        String url;
        Context context;

        TranslateLoader(Context context) {
            super(context);
            this.context = context;
            // The parser gets the loader's application context rather than the activity.
            this.parser = new ParseJsonTranslate(getContext());
            Log.i("Constructor", "Translate Constructor");
        }

        /**
         * A malformed URL shows a toast and yields null.
         */
        private URL createUrl(String stringUrl) {
            URL url;
            try {
                url = new URL(stringUrl);
            } catch (MalformedURLException exception) {
                Tools.showToast(toastView, getContext().getString(R.string.couldnt_find_info), context);
                return null;
            }
            return url;
        }

        /**
         * Allows 15 seconds to connect and 10 to read. HttpURLConnection's getInputStream throws
         * IOException for error statuses, so those replies reach loadInBackground's catch rather
         * than the parser.
         */
        private String makeHttpRequest(URL url) throws IOException {
            String jsonResponse = "";
            HttpURLConnection urlConnection = null;
            InputStream inputStream = null;
            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setConnectTimeout(15000);
                urlConnection.setReadTimeout(10000);
                urlConnection.connect();
                inputStream = urlConnection.getInputStream();
                jsonResponse = readFromStream(inputStream);

            } finally {
                // The finally block disconnects and closes the stream whether reading succeeded or
                // threw.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            return jsonResponse;
        }

        /**
         * Decodes the body as UTF-8 and joins its lines without line breaks, which leaves JSON
         * intact. A null stream gives "".
         */
        private String readFromStream(InputStream inputStream) throws IOException {
            StringBuilder output = new StringBuilder();
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream, Charset.forName("UTF-8"));
                BufferedReader reader = new BufferedReader(inputStreamReader);
                String line = reader.readLine();
                while (line != null) {
                    output.append(line);
                    line = reader.readLine();
                }
            }
            return output.toString();
        }

        @Override
        protected void onStartLoading() {
            Log.i("onStartLoading", "Loading started...");
            // The URL is captured at the first start and loaded once. A later start, as on coming
            // back from another screen, loads nothing again; a new translation restarts the loader.
            if (url != null) return;
            this.url = translateUrl;
            forceLoad();
        }

        @Override
        public String[] loadInBackground() {
            Log.i("loadInBackground", "Loading in background...");
            URL uriUrl;
            String jsonResponse;

            // No URL captured at start means nothing to fetch, and the callback treats null as an
            // error.
            if (url == null) {
                return null;
            }

            uriUrl = createUrl(url);
            try {
                jsonResponse = makeHttpRequest(uriUrl);
            } catch (IOException exception) {
                // Toasts must be shown on the main thread, so the error toast is posted to the
                // main looper from this background thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Tools.showToast(toastView, context.getString(R.string.internet_error), context);
                    }
                });
                return null;
            }
            // The parser's array goes straight to onLoadFinished, which reads index 0 as the code
            // and index 2 as the text.
            translated = parser.parseTranslation(jsonResponse);
            return translated;
        }
    }

    /**
     * Posts the package name and default locale to the link service in the background, then stores
     * up to three title and link pairs from the JSON reply in the default shared preferences.
     */
    public class RequestAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Prepare json containing request
                JSONObject json = new JSONObject();
                json.put("package", getApplicationContext().getPackageName());  // Put packageApp
                json.put("lang", Locale.getDefault());  // Put language

                // to send JSON to server
                return RequestHandler.sendPost("https://www.links.appmaker.example/api/link", json);
            } catch (Exception e) {
                // Failures come back as text starting "Exception:", which is not JSON, so
                // onPostExecute's parse throws and nothing is stored.
                return "Exception: " + e.getMessage();

            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                try {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    JSONObject json = new JSONObject(result);
                    // Store the server response in the preferences
                    if (json.has("title1")) {
                        prefs.edit().putString("title1", json.getString("title1")).apply();
                        // Each title is stored before its link is read. A reply with a title but
                        // no matching link keeps the title, and the throw skips the remaining
                        // pairs.
                        prefs.edit().putString("link1", json.getString("link1")).apply();
                        prefs.edit().putLong("last_launch", new Date().getTime()).apply();
                    }
                    if (json.has("title2")) {
                        prefs.edit().putString("title2", json.getString("title2")).apply();
                        prefs.edit().putString("link2", json.getString("link2")).apply();
                    }
                    if (json.has("title3")) {
                        prefs.edit().putString("title3", json.getString("title3")).apply();
                        prefs.edit().putString("link3", json.getString("link3")).apply();
                    }
                } catch (Exception e) {
                    // Parse and storage errors are dropped, leaving earlier preferences unchanged.
                    e.getMessage();
                }
            }

        }

    }

}

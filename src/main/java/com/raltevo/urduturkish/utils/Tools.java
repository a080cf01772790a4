/*
 * Small static helpers used across the app: they read the language table from resources, report
 * whether a network connection is active, and show the custom toast layout with a given text.
 * checkConnection is what the tests switch off by clearing the active network.
 */
package com.raltevo.urduturkish.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.raltevo.urduturkish.R;

public class Tools {

    /**
     * Rows of the "languages" array, each split on "|" into {code, name[, speech locale]}.
     */
    public static String[][] getLanguages(Context context) {
        String[] items = context.getResources().getStringArray(R.array.languages);
        String[][] rows = new String[items.length][];
        for (int i = 0; i < items.length; i++) {
            // The pipe is escaped because split takes a regex. "ur|Urdu" gives two entries, and a
            // row with a speech locale gives three, so callers must check the length.
            rows[i] = items[i].split("\\|");
        }
        return rows;
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which makes the
        // method return false.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Shows toastView, the inflated toast_layout, as a toast carrying the text.
     */
    public static void showToast(View toastView, String text, Context context) {
        ((TextView) toastView.findViewById(R.id.toast_text)).setText(text);
        // Each call builds a new Toast around the same view object that was passed in.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);
        toast.show();
    }
}

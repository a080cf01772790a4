/*
 * Turns the translation service's JSON reply into a three-item array of code, language pair and
 * joined text, or null when the body cannot be parsed. The constructor keeps nothing, so one
 * instance can parse any number of replies.
 */
package com.raltevo.urduturkish;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the translation API's reply, e.g. {"code":200,"lang":"ur-tr","text":["…"]}.
 */
public class ParseJsonTranslate {

    /**
     * The loader hands in its context; reading a reply needs none of it.
     */
    public ParseJsonTranslate(Context context) {
    }

    /**
     * Returns {code, lang, text}, the items of "text" joined by line breaks. An error reply
     * carries only its code, so lang and text are empty. A body that is not such JSON gives null.
     */
    public String[] parseTranslation(String json) {
        try {
            JSONObject reply = new JSONObject(json);
            // If "code" is missing, getString throws, so the method returns null. A numeric code
            // such as 200 is turned into the string "200".
            String code = reply.getString("code");
            StringBuilder text = new StringBuilder();
            // When "text" is missing, as in an error reply, this is null; the loop then never runs
            // and the text stays empty.
            JSONArray items = reply.optJSONArray("text");
            // Items are joined with "\n" placed only between them, so ["a","b"] gives "a\nb" with
            // no trailing break.
            for (int i = 0; items != null && i < items.length(); i++) {
                if (i > 0) {
                    text.append("\n");
                }
                text.append(items.getString(i));
            }
            // optString returns an empty string when "lang" is absent.
            return new String[]{code, reply.optString("lang"), text.toString()};
        } catch (JSONException e) {
            Log.i("parseTranslation", e.getMessage());
            return null;
        }
    }
}

/*
 * Plain holder for one translation's five strings, which never change after construction.
 * BookmarkDatabaseHandler stores them as one row and deletes by matching all five.
 * BookmarkActivity and the tests read them back through the getters.
 */
package com.raltevo.urduturkish;

/**
 * One translation: the source text and language, the result and its language, and when it was
 * made. Bookmarks store and list these.
 */
public class Translation {

    private String from_text;
    private String from_lang;
    private String to_text;
    private String to_lang;
    /**
     * Kept exactly as given, in whatever form the caller formatted it; it is part of the match
     * used when a bookmark is deleted.
     */
    private String date;

    /**
     * The argument order is text, language, text, language, date, and cursor columns 0 to 4 in
     * getAllBookmarks follow it.
     */
    public Translation(String from_text, String from_lang, String to_text, String to_lang, String date) {
        this.from_text = from_text;
        this.from_lang = from_lang;
        this.to_text = to_text;
        this.to_lang = to_lang;
        this.date = date;
    }

    public String getFrom_text() {
        return from_text;
    }

    public String getFrom_lang() {
        return from_lang;
    }

    public String getTo_text() {
        return to_text;
    }

    public String getTo_lang() {
        return to_lang;
    }

    public String getDate() {
        return date;
    }
}

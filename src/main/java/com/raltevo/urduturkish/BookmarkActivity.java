/*
 * Reads every bookmark from BookmarkDatabaseHandler once, when the screen is created, and formats
 * each one as a four-line row. The rows are shown in a plain ListView through an ArrayAdapter, and
 * the list is never refreshed while the screen stays open.
 */
package com.raltevo.urduturkish;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltevo.urduturkish.utils.BookmarkDatabaseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every saved bookmark: the languages, the source text, the translation and the date.
 */
public class BookmarkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);

        List<String> rows = new ArrayList<String>();
        BookmarkDatabaseHandler bookmarkHandler = new BookmarkDatabaseHandler(this);
        for (Translation t : bookmarkHandler.getAllBookmarks()) {
            // Each row holds "from → to", then the source text, the translation and the date, each
            // on its own line. For example: "ur → tr\nپانی\nsu \n" followed by the date.
            rows.add(t.getFrom_lang() + " → " + t.getTo_lang() + "\n" + t.getFrom_text() + "\n"
                    + t.getTo_text() + "\n" + t.getDate());
        }
        // getAllBookmarks has already copied every row into Translation objects, so the helper can
        // be closed before the list is built.
        bookmarkHandler.close();
        ListView list = findViewById(R.id.bookmark_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }
}

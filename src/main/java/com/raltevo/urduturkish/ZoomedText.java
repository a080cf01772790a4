/*
 * Full-screen view of one text, opened with the result in its "TEXT" extra. If the extra is
 * missing, getStringExtra gives null and the TextView shows nothing.
 */
package com.raltevo.urduturkish;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the text passed in the intent extra "TEXT" in large type.
 */
public class ZoomedText extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoomed_text);
        ((TextView) findViewById(R.id.zoomed_text)).setText(getIntent().getStringExtra("TEXT"));
    }
}

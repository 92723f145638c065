/*
 * Shows the game's rules as one padded text view that fills the screen.
 */
package com.milalix.android.saw;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class HowItWorksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView rules = new TextView(this);
        rules.setText(R.string.rules);
        // The size is in scaled pixels; the padding is in raw pixels.
        rules.setTextSize(18);
        rules.setPadding(32, 32, 32, 32);
        setContentView(rules);
    }
}

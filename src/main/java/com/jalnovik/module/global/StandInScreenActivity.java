package com.jalnovik.module.global;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in screen of the modules this program does not hold (my space, photos and albums, VIP pages,
 * upgrade, plugin centre, game centre list, share editor): it shows the intent it was started with.
 */
public class StandInScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().toUri(0));
        setContentView(text);
    }
}

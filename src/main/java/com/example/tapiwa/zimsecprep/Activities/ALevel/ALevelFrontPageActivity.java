/*
 * Shows the A-Level front page and gives its action bar an up button and a title drawn in the font
 * bundled in the app's assets.
 */
package com.example.tapiwa.zimsecprep.Activities.ALevel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;

import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.R;

public class ALevelFrontPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alevel_front_page);

        //Add back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //Build styled A-Level label
        SpannableString ss = new SpannableString(getString(R.string.a_level_label));
        // The span runs from 0 to the label's length, so the whole title uses the asset font.
        ss.setSpan (new Font.AssetFontSpan(this), 0, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(ss);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes this screen before the default up handling runs, and that handling's
        // result is returned.
        finish();
        return super.onSupportNavigateUp();
    }
}

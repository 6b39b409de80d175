/*
 * Shows the Grade 7 front page with an up arrow and a title drawn in the asset font on the support
 * action bar; pressing up finishes the activity. No toolbar is installed with setSupportActionBar,
 * so the theme has to supply that action bar.
 */
package com.example.tapiwa.zimsecprep.Activities.Grade7;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;

import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.R;

public class Grade7Activity extends AppCompatActivity{


    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade7_front_page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The styled title goes on the action bar.
        SpannableString s = new SpannableString(getString(R.string.grade_7_label));
        // The span runs from 0 to s.length(), so every character of the label is styled.
        s.setSpan(new Font.AssetFontSpan(this), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getSupportActionBar().setTitle(s);
    }




    @Override
    public boolean onSupportNavigateUp() {
        // finish() runs first, so the screen closes whatever the default handler returns.
        finish();
        return super.onSupportNavigateUp();
    }
}

/*
 * Shows a read-only preview of a question's short and long form, taken from the extras
 * PostQuestionActivity puts in its intent, under a toolbar with an up button that closes the
 * screen.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Questions;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.R;

import io.fabric.sdk.android.Fabric;

public class PreviewQuestionActivity extends AppCompatActivity {

    private Toolbar mToolBar;
    private TextView mShortFormTxtV;
    private TextView mLongFormTxtV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_question);

        mToolBar = (Toolbar) findViewById(R.id.preview_question_toolbar);
        setSupportActionBar(mToolBar);
        mToolBar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        Fabric.with(this, new Crashlytics());

        // The whole title is spanned with the asset font, the same way as on the posting screen.
        SpannableString s = new SpannableString(getString(R.string.o_level_label));
        s.setSpan (new Font.AssetFontSpan(this), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mToolBar.setTitle (s);

        mShortFormTxtV = (TextView) findViewById(R.id.preview_qstn_short_form_txtV);
        mLongFormTxtV = (TextView) findViewById(R.id.preview_qstn_long_form_txtV);

        // Missing extras come back as null, and setText(null) shows an empty view rather than
        // failing.
        String shortForm = getIntent().getStringExtra("shortForm");
        String longForm = getIntent().getStringExtra("longForm");

        mShortFormTxtV.setText(shortForm);
        mLongFormTxtV.setText(longForm);



    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing first makes up return to the posting screen, where the typed text is still in
        // place.
        finish();
        return super.onSupportNavigateUp();
    }
}

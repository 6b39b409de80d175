package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Syllabi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.example.tapiwa.zimsecprep.R;

/**
 * Shows the page at the "syllabusUrl" extra: a syllabus PDF or the June timetable.
 */
public class ViewWebView extends AppCompatActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_web_view);

        mWebView = (WebView) findViewById(R.id.syllabus_web_view);
        // The caller must put the address in the "syllabusUrl" extra. It is loaded once, when the
        // screen is created.
        mWebView.loadUrl(getIntent().getStringExtra("syllabusUrl"));
    }
}

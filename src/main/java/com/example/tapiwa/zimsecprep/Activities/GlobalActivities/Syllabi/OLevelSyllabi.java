/*
 * Shows the list of O level syllabi. onCreate sets up the toolbar with an up arrow and a title
 * drawn in the asset font. It gives the RecyclerView a vertical linear layout, then calls
 * populateArr. populateArr loads the subject names from a string-array resource and hands them to
 * a SyllabiAdapter, which draws the rows and handles taps. Pressing up closes the screen.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Syllabi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;

import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.R;

import java.util.ArrayList;
import java.util.Arrays;

public class OLevelSyllabi extends AppCompatActivity {

    private Toolbar toolbar;
    private String TAG = "O_LEVEL_SYLLABI";
    private ArrayList<String> mSyllabiArr;

    private RecyclerView mSyllabiRecyclerView;
    private SyllabiAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olevel_syllabi);

        toolbar = (Toolbar) findViewById(R.id.o_level_syllabi_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mSyllabiRecyclerView = (RecyclerView) findViewById(R.id.syllabi_recycler_view);
        mSyllabiArr = new ArrayList<>();

        SpannableString s = new SpannableString(getString(R.string.o_level_label));
        // The span runs from index 0 to s.length(), so every character of the title uses the asset
        // font; for a 7-character label that is 0 to 7.
        s.setSpan(new Font.AssetFontSpan(this), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);

        mSyllabiRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        mSyllabiRecyclerView.setLayoutManager(mLayoutManager);

        populateArr();
    }
    /**
     * Copies the resource array into a mutable ArrayList, because the adapter takes an ArrayList;
     * the rows appear in the same order as the resource entries.
     */
    private void populateArr(){
        mSyllabiArr = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.o_level_syllabi)));
        mAdapter = new SyllabiAdapter(mSyllabiArr,OLevelSyllabi.this);
        mSyllabiRecyclerView.setAdapter(mAdapter);



    }
    @Override
    public boolean onSupportNavigateUp() {
        // finish() closes this screen before the default up handling runs.
        finish();
        return super.onSupportNavigateUp();
    }
}

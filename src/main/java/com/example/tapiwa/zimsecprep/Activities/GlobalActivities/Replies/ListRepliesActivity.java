/*
 * Shows the replies to one answer in a vertical list, read fresh from Firestore each time the
 * screen resumes. onCreate takes the answer and education level from the launching intent, styles
 * the toolbar title and attaches a linear layout manager. getReplies, called from onPostResume,
 * clears the replies list, queries the answer's replies collection and hands the filled list to a
 * new RepliesAdapter. The same list object is kept across fetches and is the one the adapter
 * reads.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Replies;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.QuestionsData.Answer;
import com.example.tapiwa.zimsecprep.QuestionsData.Reply;
import com.example.tapiwa.zimsecprep.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class ListRepliesActivity extends AppCompatActivity {

    private String TAG ="REPLIES_ACTIVITY";

    private Toolbar mToolBar;
    private Answer mAnswer;
    private String EDUCATION_LEVEL;

    private RecyclerView mRepliesRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private FirebaseFirestore db;

    private ArrayList<Reply> mRepliesArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replies_list);

        // The intent must carry a bundle under "answerBundle" holding the Answer under "answer";
        // if either is absent, getExtras or getBundle returns null and this line throws.
        mAnswer =(Answer) getIntent().getExtras().getBundle("answerBundle").get("answer");
        // This is passed on to the adapter, which uses it when crediting reputation for likes.
        EDUCATION_LEVEL = getIntent().getStringExtra("educationLevel");

        mToolBar = (Toolbar) findViewById(R.id.replies_toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRepliesRecyclerView = (RecyclerView) findViewById(R.id.replies_recycler_view);

        Fabric.with(this, new Crashlytics());

        //applying a typeface to the toolbar title
        SpannableString s = new SpannableString(getString(R.string.view_replies));
        // The span runs from 0 to the title's length, so every character gets the asset font.
        s.setSpan(new Font.AssetFontSpan(this), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mToolBar.setTitle(s);

        db = FirebaseFirestore.getInstance();

        //setting up layout manager for recycler view

        //setting the layout manager to linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRepliesRecyclerView.setLayoutManager(mLayoutManager);

        //initializing replies array
        mRepliesArray = new ArrayList<>();
    }

    /**
     * Refetches the whole collection rather than merging into what is shown. The query runs
     * asynchronously and its listeners fire later on the main thread, after this method has
     * returned.
     */
    private void getReplies(){

        db = FirebaseFirestore.getInstance();

        //clearing array

        if( mRepliesArray != null){
            // Clearing first keeps replies from being added twice when the activity resumes more
            // than once.
            mRepliesArray.clear();
        }

        // PostReplyActivity and RepliesAdapter build this path the same way. The "subject" text in
        // the REPLIES_PATH template is replaced by the answer's subject (String.replace changes
        // every occurrence), then the answer key and REPLIES_REF are appended. All three must
        // agree or replies are written to one place and read from another.
        String REPLIES_PATH = getString(R.string.REPLIES_PATH).replace("subject",mAnswer.getSubject())+ mAnswer.getAnswerKey() + getString(R.string.REPLIES_REF);

        db.collection(REPLIES_PATH)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {

                            // toObject maps each document's fields onto Reply by name, so stored
                            // field names must match Reply's properties.
                            for (QueryDocumentSnapshot document : task.getResult()) {

                                //populating array
                                mRepliesArray.add(document.toObject(Reply.class));

                            }

                            // With no replies, no adapter is created or set, so the recycler keeps
                            // whatever adapter it already had.
                            if(mRepliesArray.size() > 0 )
                            {
                                try{
                                    Log.d (TAG, "Replies Download Successful",task.getException());
                                    // A new adapter is made on every successful fetch that finds
                                    // replies, and it reads the same list object that getReplies
                                    // fills.
                                    mAdapter = new RepliesAdapter(mRepliesArray,ListRepliesActivity.this,EDUCATION_LEVEL);
                                    mRepliesRecyclerView.setAdapter(mAdapter);
                                }catch(Exception e)
                                {
                                    Log.e(TAG, "Error loading replies");
                                }
                            }
                        } else {
                            Log.d(TAG, "Error getting replies", task.getException());
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e(TAG,"Error loading replies");
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish is called first, so going up simply closes this screen.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Fetching here rather than in onCreate reloads the list each time the activity comes back
        // to the foreground, including the first time it opens.
        getReplies(); //get replies again
    }
}

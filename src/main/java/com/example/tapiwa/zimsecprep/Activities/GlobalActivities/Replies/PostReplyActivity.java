/*
 * Lets a signed-in user write a reply to one answer and stores it in Firestore. onCreate reads the
 * answer and education level from the intent, styles the toolbar and wires two buttons: one shows
 * the answer's full text in a dialog, the other calls postReply. postReply checks the text, builds
 * a Reply, generates its document key, writes it and closes the screen without waiting. When the
 * write succeeds, the answer's reply counter is incremented and the author's reputation raised.
 * The reply path is built the same way ListRepliesActivity and RepliesAdapter build it.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Replies;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.QuestionsData.Answer;
import com.example.tapiwa.zimsecprep.QuestionsData.Reply;
import com.example.tapiwa.zimsecprep.R;
import com.example.tapiwa.zimsecprep.Reputation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import io.fabric.sdk.android.Fabric;

public class PostReplyActivity extends AppCompatActivity{

    private Font mFont;

    private Answer mAnswer;
    private String EDUCATION_LEVEL;

    private Button mPostReplyBtn;

    private ProgressBar mPostReplyProgressBar;

    private FirebaseFirestore db;
    private FirebaseAuth mAuth;
    private Reputation mReputation;

    private FloatingActionButton mViewOriginalAnswer;

    private EditText mReplyTxt;

    private Toolbar toolbar;

    /**
     * This is the placeholder text that the subject name replaces in the path templates.
     */
    private String SUBJECT_FIELD = "subject";

    private String TAG ="POST_REPLY_ACTIVITY";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);

        // Reads the same "answerBundle" and "answer" extras as the list screen; if they are
        // missing, this line throws.
        mAnswer = (Answer) getIntent().getExtras().getBundle("answerBundle").getSerializable("answer");
        EDUCATION_LEVEL = getIntent().getStringExtra("educationLevel");

        toolbar = (Toolbar) findViewById(R.id.reply_toolbar);

        toolbar.setTitleTextColor(Color.WHITE);
        //AppCompat action bar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        db = FirebaseFirestore.getInstance();
        mFont = new Font(this);
        mAuth = FirebaseAuth.getInstance();
        mReputation = new Reputation(getApplicationContext());

        //applying a typeface to the toolbar title
        SpannableString s = new SpannableString(getString(R.string.reply_activity_name));
        s.setSpan(new Font.AssetFontSpan(this), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);

        Fabric.with(this, new Crashlytics());

        mPostReplyBtn = (Button) findViewById(R.id.post_reply_btn);
        mReplyTxt = (EditText) findViewById(R.id.reply_editTxt);
        mViewOriginalAnswer = (FloatingActionButton) findViewById(R.id.view_answer_btn);
        mPostReplyProgressBar = (ProgressBar)findViewById(R.id.reply_progress_bar);

        // The hint goes through Font.convertToZimsecPrepFont like the other text this screen
        // displays.
        mReplyTxt.setHint(mFont.convertToZimsecPrepFont(getString(R.string.reply_tab)));

        
        mViewOriginalAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog alertDialog = new AlertDialog.Builder(PostReplyActivity.this).create();
                alertDialog.setTitle(getString(R.string.original_reply_dialogue));
                // The dialog shows the answer's full text while the user writes, and its OK button
                // only dismisses it.
                alertDialog.setMessage(mAnswer.getFull_answer());
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();

            }
        });

        mPostReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postReply();
            }
        });
    }
    
    /**
     * Precondition: a user is signed in, since getCurrentUser() is dereferenced outside any try
     * block below. Empty text only puts an error on the field and posts nothing. Text made only of
     * spaces has a non-zero length and is posted as it is.
     */
    private void postReply(){

        //check the length of the reply
        if(mReplyTxt.getText().toString().length() == 0){
            //notify user
            mReplyTxt.setError(getString(R.string.zero_length_answer));
        }
        else { //if text size is > 0

            mPostReplyProgressBar.setVisibility(View.VISIBLE);


        /*Building a new reply object,
         * the profile url is left unset if it is not available
         * */
            Reply reply = new Reply();
            try{

                // A user with no photo makes getPhotoUrl return null, so toString throws and the
                // empty catch lets the post go on.
                reply.setWho_replied_profile_url(mAuth.getCurrentUser().getPhotoUrl().toString());

            }catch(Exception e){

            }
            reply.setWho_replied_uid(mAuth.getCurrentUser().getUid());
            reply.setWho_replied_name(mAuth.getCurrentUser().getDisplayName());
            // New replies start at zero likes, and RepliesAdapter raises this count with atomic
            // increments.
            reply.setReply_num_likes(0);
            reply.setReply_text(mReplyTxt.getText().toString());
            // This is in milliseconds since the epoch, and the adapter turns it into an
            // elapsed-time label.
            reply.setDate_replied(System.currentTimeMillis());
            // The answer key and subject are stored on the reply so that RepliesAdapter can
            // rebuild the reply's path when it is liked.
            reply.setAnswer_key(mAnswer.getAnswerKey());
            reply.setSubject(mAnswer.getSubject());

            //generating a unique key for the reply
            String PARTIAL_REPLY_PATH = getString(R.string.REPLIES_PATH).replace(SUBJECT_FIELD,mAnswer.getSubject())+ mAnswer.getAnswerKey() + getString(R.string.REPLIES_REF);
            // document() with no argument makes a reference with a random ID locally, without
            // writing anything. The key is therefore known before the write and can be stored
            // inside the reply itself.
            String REPLY_KEY = db.collection(PARTIAL_REPLY_PATH).document().getId();
            // The key is appended directly, so the collection path must end with a path separator
            // for the result to name a document.
            String ACTUAL_REPLY_PATH = PARTIAL_REPLY_PATH + REPLY_KEY;

            reply.setReply_key(REPLY_KEY);


            // set writes the whole Reply object, replacing any document already at that path.
            db.document(ACTUAL_REPLY_PATH)
                    .set(reply) // add the reply to the database
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only success is handled here; the failure listener below covers the
                            // error case.
                            if (task.isSuccessful()) {
                                Log.d(TAG, "Reply post successful");
                                mPostReplyProgressBar.setVisibility(View.INVISIBLE);

                                // The toast uses the application context, so it still shows after
                                // this activity has already finished.
                                Toast.makeText(getApplicationContext(), R.string.question_post_success, Toast.LENGTH_SHORT).show();

                                //increment answers's number of replies
                                String SELECTED_SUBJECT = mAnswer.getSubject();
                                // The answer's document path is the subject put into the
                                // O_LEVEL_ANSWERS_PATH template, followed by the answer's question
                                // key, ANSWERS_REF and the answer key.
                                String PARTIAL_PATH = getString(R.string.O_LEVEL_ANSWERS_PATH).replace(SUBJECT_FIELD,SELECTED_SUBJECT);
                                String ANSWER_QUESTION_KEY = mAnswer.getQuestion_key();
                                String ANSWER_KEY = mAnswer.getAnswerKey();
                                String ACTUAL_ANSWER_PATH = PARTIAL_PATH + ANSWER_QUESTION_KEY + getString(R.string.ANSWERS_REF) + ANSWER_KEY;
                                // FieldValue.increment adds 1 on the server, so concurrent replies
                                // to the same answer each count. The result of this update is not
                                // checked.
                                db.document(ACTUAL_ANSWER_PATH).update("num_replies",FieldValue.increment(1));

                                //increase reputation information
                                mReputation.increaseReputation(mAuth.getUid(),getResources().getInteger(R.integer.POSTED_REPLY), EDUCATION_LEVEL , mAnswer.getSubject());

                                //finish activity
                                finish();


                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // The reply was not stored, so the user is told. By now the activity
                            // has normally already been closed by the finish call after the write
                            // was queued.
                            Log.e(TAG, "Reply post failed");
                            mPostReplyProgressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(getApplicationContext(),R.string.post_answer_err,Toast.LENGTH_SHORT).show();
                        }
                    });


            //finish activity without waiting for the upload
            finish();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Going up just closes the screen, and nothing is posted.
        finish();
        return super.onSupportNavigateUp();
    }
}

/*
 * Lets a signed-in user write an answer to one question and save it to Firestore. onCreate reads
 * the question and education level from the launching intent, sets up the toolbar, and wires a
 * button that shows the full question in a dialog and a button that calls postAnswer. postAnswer
 * rejects empty text, fills a new Answer with the author, subject, time and keys, and writes it at
 * a freshly generated id under the question's answers path. That id is stored in the Answer
 * itself, so AnswersAdapter can later rebuild the same path for votes. After a successful write,
 * the question's answer count and the author's reputation are both raised.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Answers;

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
import com.example.tapiwa.zimsecprep.QuestionsData.Question;
import com.example.tapiwa.zimsecprep.R;
import com.example.tapiwa.zimsecprep.Reputation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import io.fabric.sdk.android.Fabric;

public class PostAnswerActivity extends AppCompatActivity {
    private FirebaseFirestore db;
    private Question mQuestion;
    private Reputation mReputation;
    private FloatingActionButton mViewOriginalQstnFab;
    private Toolbar toolbar;
    private Font mFont;
    private EditText mAnswerTxt;
    private Button mPostAnswerBtn;
    private FirebaseAuth mAuth;
    private ProgressBar mPostAnswerProgressBar;
    private String EDUCATION_LEVEL;
    /**
     * Placeholder in the path templates, replaced with the question's subject.
     */
    private String SUBJECT_FIELD = "subject";
    private String TAG = "ANSWER_ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer);
        Bundle extras = getIntent().getExtras();
        // The intent must carry a "questionBundle" bundle holding a Serializable "question"; if
        // the bundle is missing, this throws.
        Bundle bundle = extras.getBundle("questionBundle");
        mQuestion = (Question) bundle.getSerializable("question");
        // Null if the extra is absent; it is only passed on to reputation.
        EDUCATION_LEVEL = extras.getString("educationLevel");
        Fabric.with(this, new Crashlytics());

        toolbar = (Toolbar) findViewById(R.id.answer_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        db = FirebaseFirestore.getInstance();
        mFont = new Font(this);
        mAuth = FirebaseAuth.getInstance();
        mReputation = new Reputation(getApplicationContext());

        SpannableString s = new SpannableString(getString(R.string.answer_activity_name));
        // Applies the asset font span over the whole title, from index 0 to its length.
        s.setSpan(new Font.AssetFontSpan(this), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
        mPostAnswerBtn = (Button) findViewById(R.id.post_answer_btn);
        mAnswerTxt = (EditText) findViewById(R.id.answer_editTxt);
        mViewOriginalQstnFab = (FloatingActionButton) findViewById(R.id.view_question_btn);
        mPostAnswerProgressBar = (ProgressBar) findViewById(R.id.post_answer_progress_bar);
        mAnswerTxt.setHint(mFont.convertToZimsecPrepFont(getString(R.string.answer_tab)));

        mViewOriginalQstnFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog alertDialog = new AlertDialog.Builder(PostAnswerActivity.this).create();
                alertDialog.setTitle(getString(R.string.original_question_dialogue));
                // Shows the question's long form so the user can check it while writing.
                alertDialog.setMessage(mQuestion.getLongForm());
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                alertDialog.show();
            }
        });

        mPostAnswerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postAnswer();
            }
        });
    }

    /**
     * Validates the text, builds the Answer, and starts its write; the result is handled in the
     * listeners.
     */
    private void postAnswer() {
        String longAnswerTxt = mAnswerTxt.getText().toString();
        // Only empty text is refused; text made only of spaces is accepted.
        if (longAnswerTxt.length() == 0) {
            mAnswerTxt.setError(getString(R.string.zero_length_answer));
        } else {
            mPostAnswerProgressBar.setVisibility(View.VISIBLE);
            Answer answer = new Answer();
            try {
                answer.setWho_answered_profile_url(mAuth.getCurrentUser().getPhotoUrl().toString());
            } catch (Exception e) {
                //user does not have a profile picture so nothing is saved into the database
            }
            answer.setWho_answered_uid("sample_user");
            // A new answer starts with no likes, no replies and not certified.
            answer.setLikes(0);
            answer.setCertified(false);
            answer.setNum_replies(0);
            answer.setSubject(mQuestion.getSubject());
            // Requires a signed-in user; getCurrentUser returning null would throw here.
            answer.setWho_answered_uid(mAuth.getCurrentUser().getUid());
            answer.setWho_answered_name(mAuth.getCurrentUser().getDisplayName());
            answer.setFull_answer(mAnswerTxt.getText().toString());
            // Epoch milliseconds, which AnswersAdapter later formats as a date.
            answer.setDate_answered(System.currentTimeMillis());
            answer.setQuestion_key(mQuestion.getQuestionKey());
            final String SELECTED_SUBJECT = mQuestion.getSubject();
            // The answers collection for this question: the template with the subject filled in,
            // then the question key, then ANSWERS_REF.
            final String PARTIAL_ANSWER_PATH = getString(R.string.O_LEVEL_ANSWERS_PATH).replace(SUBJECT_FIELD, SELECTED_SUBJECT) +
                    mQuestion.getQuestionKey() + getString(R.string.ANSWERS_REF);
            String ANSWER_KEY;
            // document() with no path only creates a reference with a new automatic id and writes
            // nothing, so the key is known before the save.
            ANSWER_KEY = db.collection(PARTIAL_ANSWER_PATH).document().getId();
            final String ACTUAL_ANSWER_PATH = PARTIAL_ANSWER_PATH + ANSWER_KEY;
            // Saved inside the answer so that voters can rebuild ACTUAL_ANSWER_PATH from the
            // Answer alone.
            answer.setAnswerKey(ANSWER_KEY);

            // set writes the whole Answer as a new document at the generated id.
            db.document(ACTUAL_ANSWER_PATH).set(answer).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // failures are handled by the failure listener
                    if (!task.isSuccessful()) {
                        return;
                    }
                    Log.d(TAG, "Answer post successful");
                    mPostAnswerProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), R.string.question_post_success, Toast.LENGTH_SHORT).show();
                    finish(); //Successfully posted so closing this activity
                    // The answer count is bumped only once the answer is saved.
                    incrementCount();
                    //increase reputation of user because they answered a question
                    mReputation.increaseReputation(mAuth.getUid(), getResources().getInteger(R.integer.POSTED_ANSWER), EDUCATION_LEVEL,mQuestion.getSubject());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Log.e(TAG, "Answer post failed");
                    mPostAnswerProgressBar.setVisibility(View.INVISIBLE);
                    Toast.makeText(getApplicationContext(), R.string.post_answer_err, Toast.LENGTH_SHORT).show();
                }
            });

            finish();

        }
    }

    /**
     * Builds the question document path from the question template with the subject filled in,
     * plus the question key; the update's result is not checked.
     */
    private void incrementCount() {
        final String SELECTED_SUBJECT = mQuestion.getSubject();
        final String PARTIAL_PATH = getString(R.string.O_LEVEL_QUESTIONS_PATH).replace(SUBJECT_FIELD, SELECTED_SUBJECT);
        final String KEY = mQuestion.getQuestionKey();
        final String ACTUAL_QUESTION_PATH = PARTIAL_PATH + KEY;
        // The stored count goes up by one, so answers posted from copies showing 3 all count.
        db.document(ACTUAL_QUESTION_PATH).update("num_answers", FieldValue.increment(1));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}

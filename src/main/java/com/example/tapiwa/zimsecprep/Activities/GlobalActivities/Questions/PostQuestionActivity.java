/*
 * Lets a signed-in user write a question in short and long form, pick a subject, and then either
 * preview it or save it to Firestore. Both buttons run checkValidity first. Preview passes the two
 * texts to PreviewQuestionActivity. Posting builds a Question, writes it under a subject-specific
 * path with a key made on the device, and closes the screen once the write succeeds. The education
 * level from the launching intent is used only when awarding reputation after a successful post.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Questions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.QuestionsData.Question;
import com.example.tapiwa.zimsecprep.R;
import com.example.tapiwa.zimsecprep.Reputation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import io.fabric.sdk.android.Fabric;

public class PostQuestionActivity extends AppCompatActivity  {

    private EditText mQstnShortForm;
    private EditText mQstnLongForm;
    private Spinner mSubjectsSpinner;
    private Button mPostQuestionBtn;
    /**
     * The placeholder text swapped for the chosen subject in the questions path resource;
     * String.replace changes every occurrence, so the resource must contain this word only where
     * the subject belongs.
     */
    private String SUBJECT_FIELD = "subject";
    private FirebaseFirestore db;
    private FirebaseAuth mAuth;
    private String TAG = "AddQuestionsActivity";
    private Font mFont;
    /**
     * Read from the launching intent's "educationLevel" extra; it stays null if the caller left it
     * out and is passed on as is to the reputation update.
     */
    private String EDUCATION_LEVEL;
    private ProgressBar mProgressBar;
    private Reputation mReputation;
    private SharedPreferences sharedPreferences;
    private Button mPreviewBtn;
    private Toolbar toolbar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_questions);

        EDUCATION_LEVEL = getIntent().getStringExtra("educationLevel");

        toolbar = (Toolbar) findViewById(R.id.add_questions_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mFont = new Font(this);
        mAuth = FirebaseAuth.getInstance();
        mReputation = new Reputation(getApplicationContext());
        Fabric.with(this, new Crashlytics());

        // The span covers the whole title, from 0 to length, so the asset font applies to every
        // character.
        SpannableString s = new SpannableString(getString(R.string.post_question_activity_name));
        s.setSpan (new Font.AssetFontSpan(this), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle (s);

        sharedPreferences = getSharedPreferences(getString(R.string.shared_preferences_file), Context.MODE_PRIVATE);

        mQstnLongForm = (EditText) findViewById(R.id.questions_long_form_editTxt);
        mQstnShortForm = (EditText) findViewById(R.id.questions_short_form_editTxt);
        mSubjectsSpinner = (Spinner) findViewById(R.id.o_level_subjects_spinner);
        mPostQuestionBtn = (Button) findViewById(R.id.post_question_btn);
        mPreviewBtn = (Button) findViewById(R.id.preview_btn);
        db  = FirebaseFirestore.getInstance();
        mProgressBar = (ProgressBar) findViewById(R.id.post_question_progress_bar);

        setup_spinner();

        mQstnLongForm.setHint(mFont.convertToZimsecPrepFont(getString(R.string.questions_long_form)));
        mQstnShortForm.setHint(mFont.convertToZimsecPrepFont(getString(R.string.questions_short_form)));

        mPreviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidity()) {

                }
            }
        });

        // Preview opens only when validation passes, carrying the current texts under "longForm"
        // and "shortForm", the keys PreviewQuestionActivity reads back.
        mPreviewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkValidity()) {

                    Intent intent = new Intent(PostQuestionActivity.this, PreviewQuestionActivity.class);
                    intent.putExtra ("longForm", mQstnLongForm.getText().toString());
                    intent.putExtra("shortForm", mQstnShortForm.getText().toString());
                    startActivity(intent);
                }
            }
        });

        mPostQuestionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The progress bar is shown before validation; every failing branch of
                // checkValidity hides it again, so an invalid form never leaves it spinning.
                mProgressBar.setVisibility(View.VISIBLE);

                // first check that all inputs are non zero lengths
                if (checkValidity()) {

                        // One post at a time: the button comes back only if the write fails.
                        mPostQuestionBtn.setEnabled(false);
                        String SELECTED_SUBJECT = mSubjectsSpinner.getSelectedItem().toString();
                        // The subject name is taken from the spinner item's text, so the spinner
                        // entries double as Firestore path segments.
                        String PARTIAL_PATH = getString(R.string.O_LEVEL_QUESTIONS_PATH).replace(SUBJECT_FIELD, SELECTED_SUBJECT);
                        // document().getId() only generates a random ID on the device without
                        // writing anything, so the same key can be stored inside the question and
                        // also used as its document name.
                        String KEY = db.collection(PARTIAL_PATH).document().getId();
                        // The key is appended with no separator, so the resource path must already
                        // end in a slash for db.document to receive a valid document path.
                        String ACTUAL_QUESTION_PATH = PARTIAL_PATH + KEY;
                        Question question = new Question();

                        // getPhotoUrl() returns null for accounts without a picture; the exception
                        // is swallowed, so the question is still posted, just with no profile URL.
                        try {
                            question.setWho_asked_profile_url(mAuth.getCurrentUser().getPhotoUrl().toString());
                        } catch (Exception E) {

                        }
                        question.setShortForm(mQstnShortForm.getText().toString());
                        question.setLongForm(mQstnLongForm.getText().toString());
                        // Every counter starts at zero for a new question.
                        question.setNum_likes(0);
                        question.setNum_shares(0);
                        question.setNum_answers(0);
                        question.setTopic(mSubjectsSpinner.getSelectedItem().toString());
                        question.setSearchCount(0);
                        // Requires a signed-in user: if getCurrentUser() is null here, the click
                        // handler throws before any write happens.
                        question.setWho_asked_uid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                        question.setWho_asked_name(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
                        question.setSubject(mSubjectsSpinner.getSelectedItem().toString());
                        // Stored as epoch milliseconds; QuestionsAdapter turns this value back
                        // into a displayed date.
                        question.setDate_added(System.currentTimeMillis());
                        question.setQuestionKey(KEY);
                        // set() writes the whole object at that exact path. On failure both the
                        // completion and the failure listener run, which is why onComplete returns
                        // early and leaves the reset to onFailure.
                        db.document(ACTUAL_QUESTION_PATH).set(question).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // failures are handled by the failure listener
                                if (!task.isSuccessful()) {
                                    return;
                                }
                                // On success, reputation rises by the POSTED_QUESTION integer
                                // resource for this user, education level and the subject still
                                // selected in the spinner.
                                mProgressBar.setVisibility(View.INVISIBLE);
                                Toast.makeText(getApplicationContext(), R.string.question_post_success, Toast.LENGTH_SHORT)
                                        .show();

                                // increase user reputation for posting question
                                mReputation.increaseReputation(mAuth.getUid(), getResources().getInteger(R.integer.POSTED_QUESTION),
                                        EDUCATION_LEVEL, mSubjectsSpinner.getSelectedItem().toString());

                                // Closing returns to the caller; the button stays disabled, so a
                                // second tap can't post a duplicate.
                                finish();
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // The progress bar is hidden and the button enabled again, so the
                                // user can retry with the same text still in the fields.
                                mProgressBar.setVisibility(View.INVISIBLE);
                                mPostQuestionBtn.setEnabled(true);
                                Toast.makeText(getApplicationContext(), R.string.post_question_err, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                }
        });
    }

    /**
     * Fills the spinner from the o_level_subjects array resource; the entry matching "All
     * subjects" is refused by checkValidity.
     */
    private void setup_spinner() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.o_level_subjects, R.layout.spinner_item);


        adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
        mSubjectsSpinner.setAdapter(adapter);

    }

    /**
     * The checks run in order: short form, long form, subject. Only the first failure is reported,
     * and the progress bar is hidden before returning false. Only zero length counts as empty, so
     * "  " (length 2) passes.
     */
    private boolean checkValidity() {

        if (mQstnShortForm.getText().toString().length() == 0) {
            mQstnShortForm.setError(getString(R.string.zero_length_question_short_form));
            mProgressBar.setVisibility(View.INVISIBLE);
            return false;
        }

        else if (mQstnLongForm.getText().toString().length() == 0) {
            mQstnLongForm.setError(getString(R.string.zero_length_question_long_form));
            mProgressBar.setVisibility(View.INVISIBLE);
            return false;
        }

        else if (mSubjectsSpinner.getSelectedItem().toString().equals("All subjects")) {
            Toast.makeText(getApplicationContext(), getString(R.string.no_subject), Toast.LENGTH_SHORT)
                    .show();
            mProgressBar.setVisibility(View.INVISIBLE);
            return false;
        }

        return true;
    }

    /**
     * The activity is finished before the default up handling runs, so up always returns to
     * whatever launched this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }



}

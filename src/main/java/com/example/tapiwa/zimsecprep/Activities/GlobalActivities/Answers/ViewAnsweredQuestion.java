/*
 * Shows one question passed in through the launching intent, lets the user like, share or answer
 * it, and lists its answers loaded from Firestore. onCreate reads the question and education level
 * from the extras, builds the question's document path from a string resource, fills the header
 * views and wires the click listeners. Like and share presses change counters on that document
 * with atomic increments, and once a write succeeds they adjust the asker's reputation through
 * Reputation. Answers are fetched again on every onPostResume into mAnswersArray, and load_timer's
 * countdowns read the same list to decide whether the progress bar shows.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Answers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.ProfilesActivity;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.QuestionsData.Answer;
import com.example.tapiwa.zimsecprep.QuestionsData.Question;
import com.example.tapiwa.zimsecprep.R;
import com.example.tapiwa.zimsecprep.Reputation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.util.ArrayList;

public class ViewAnsweredQuestion extends AppCompatActivity {
    /**
     * The question being displayed, deserialized from the "question" extra; every header field,
     * Firestore path and reputation call in this class reads from it.
     */
    private Question mQuestion;
    private TextView mAnsweredLongFormTxtV;
    private FirebaseFirestore  db;
    private ArrayList<Answer> mAnswersArray;
    private ProgressBar mAnswersLoadingProgressBar;
    private RecyclerView mAnswersRecyclerView;
    private TextView mAnsweredAskerTxtV;
    private Toolbar mToolBar;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager  mLayoutManager;
    private TextView mAnsweredNumAnswersTxt, mAnsweredDatePostedTxtV, mAnsweredShortFormTxtV, mAnsweredNumSharesTxt,
            mAnsweredNumLikes;
    private Reputation mReputation;
    private ImageView mBigLikeQstnImgV;
    /**
     * Like state is held only in this activity and starts false on each creation, so the first
     * press on the like button always takes the increment branch.
     */
    private Boolean  liked = false;
    private Button  mLikeBtn, mAnswerBtn, mShareBtn;
    private SearchView mSearchView;
    private Font mFont;
    /**
     * Local like count shown in the label, seeded from the question's num_likes in onCreate and
     * moved up or down by each like toggle.
     */
    private int newLikes = 0;
    /**
     * ACTUAL_QUESTION_PATH is the Firestore document that the like and share updates target;
     * SUBJECT_FIELD is the placeholder text replaced inside the path resource.
     */
    private String PARTIAL_PATH, EDUCATION_LEVEL, KEY, ACTUAL_QUESTION_PATH, SUBJECT_FIELD = "subject", SELECTED_SUBJECT;
    private String  TAG = "VIEW_ANSWERED_QUESTION_ACTIVITY";
    private int  SEARCH_LIMIT = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_answered_question);

        // The extras must be present and hold a Question under "question", since the next lines
        // dereference both with no null check.
        Bundle  b = getIntent().getExtras();
        mQuestion = (Question)b.getSerializable("question");
        EDUCATION_LEVEL = b.getString("educationLevel");
        SELECTED_SUBJECT = mQuestion.getSubject();
        // String.replace swaps every occurrence of "subject" in the resource text for the
        // question's subject, giving the collection part of the path.
        PARTIAL_PATH = getString(R.string.O_LEVEL_QUESTIONS_PATH).replace(SUBJECT_FIELD, SELECTED_SUBJECT);

        KEY = mQuestion.getQuestionKey();
        // The question key is concatenated with no separator added here, so the resource text
        // itself must end where a document id can follow.
        ACTUAL_QUESTION_PATH = PARTIAL_PATH + KEY;

        // The application context is passed so the Reputation helper does not hold a reference to
        // this activity.
        mReputation = new Reputation(getApplicationContext());

        mAnsweredLongFormTxtV = findViewById(R.id.long_form_answered_questions_txtV);
        mAnsweredNumSharesTxt = findViewById(R.id.num_shares_answered_questions_txtV);
        mAnsweredShortFormTxtV = findViewById(R.id.short_form_answered_questions_txtV);
        mAnsweredAskerTxtV = findViewById(R.id.answered_who_asked);
        mAnsweredDatePostedTxtV = findViewById(R.id.answered_question_date_posted);
        mAnsweredNumSharesTxt = findViewById(R.id.num_shares_answered_questions_txtV);
        mAnsweredNumAnswersTxt = findViewById(R.id.num_answers_answered_question_txtV);
        mAnsweredNumLikes = findViewById(R.id.num_likes);
        mAnswersRecyclerView = findViewById(R.id.answered_questions_recycler_view);
        mToolBar = findViewById(R.id.answered_questions_toolbar);
        mLikeBtn = findViewById(R.id.like_question);
        mAnswersLoadingProgressBar = findViewById(R.id.answers_progress_bar);
        mAnswerBtn = findViewById(R.id.answer_question);
        mShareBtn = findViewById(R.id.share_question);
        mBigLikeQstnImgV = findViewById(R.id.big_like_imgV);

        mFont = new Font(this);
        // The toolbar has to be installed as the support action bar before getSupportActionBar()
        // is called, or those calls would get null.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Setting the fonts
        SpannableString s = new SpannableString(getString(R.string.o_level_label));
        // The span covers the whole title, index 0 to its length, so the asset font applies to
        // every character.
        s.setSpan(new Font.AssetFontSpan(this), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mToolBar.setTitle(s);

        // Crash reporting is started here; any exception thrown earlier in onCreate happens before
        // this call.
        Fabric.with(this, new Crashlytics());

        db = FirebaseFirestore.getInstance();

        mLayoutManager = new LinearLayoutManager(this);
        mAnswersRecyclerView.setLayoutManager(mLayoutManager);
        mAnswersArray = new ArrayList<>();

        // Each header text is passed through the Font helper so it renders in the app's font; the
        // counts are turned into strings first with Integer.toString.
        mAnsweredShortFormTxtV.setText(mFont.convertToZimsecPrepFont(mQuestion.getShortForm()));
        mAnsweredLongFormTxtV.setText(mFont.convertToZimsecPrepFont(mQuestion.getLongForm()));
        // getDateInstance uses the device's default locale and the default date style, so only the
        // date part of date_added is shown, not the time.
        mAnsweredDatePostedTxtV.setText(mFont.convertToZimsecPrepFont(DateFormat.getDateInstance()
                .format(mQuestion.getDate_added())));
        mAnsweredNumSharesTxt.setText(mFont.convertToZimsecPrepFont(Integer.toString(mQuestion.getNum_shares()) + " " +
                getString(R.string.shares_text)));

        mAnsweredNumAnswersTxt.setText(mFont.convertToZimsecPrepFont(Integer.toString(mQuestion.getNum_answers()) +
                " " +getString(R.string.answers_text)));

        mAnsweredAskerTxtV.setText(mFont.convertToZimsecPrepFont(mQuestion.getWho_asked_name()));
        mAnsweredNumLikes.setText(mFont.convertToZimsecPrepFont(Integer.toString(mQuestion.getNum_likes())));

        // The large like image always starts blank, matching liked being false at creation.
        mBigLikeQstnImgV.setImageDrawable(getResources().getDrawable(R.drawable.ic_blank_like));
        // For example, a question stored with 4 likes starts newLikes at 4; a like press shows 5
        // and a following unlike shows 4 again.
        newLikes = mQuestion.getNum_likes();

        // launching the user's profile
        mAnsweredAskerTxtV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The receiving profile screen gets the asker's uid, profile URL and display name
                // under these three keys, which it must read back by the same names.
                Intent  profilesIntent = new Intent(ViewAnsweredQuestion.this, ProfilesActivity.class);
                profilesIntent.putExtra("uid", mQuestion.getWho_asked_uid());
                profilesIntent.putExtra("profileUrl", mQuestion.getWho_asked_profile_url());
                profilesIntent.putExtra("displayName", mQuestion.getWho_asked_name());
                startActivity(profilesIntent);
            }
        });

        mAnswerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The question travels inside a nested bundle under "questionBundle", unlike
                    // this activity, which reads "question" directly from its extras, so
                    // PostAnswerActivity must unpack it that way.
                    Intent intent  = new Intent(ViewAnsweredQuestion.this, PostAnswerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("question", mQuestion);
                    intent.putExtra("questionBundle", bundle);
                    intent.putExtra("educationLevel", EDUCATION_LEVEL);
                    startActivity(intent);
                }catch (Exception e){}
            }
        });

        /*
        toggles whether the current user likes this question
         */
        mLikeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch picks the direction of the whole toggle: the button icon, the stored
                // count, the asker's reputation and the big image all move together.
                if(liked == false){

                    liked = true;
                    Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.ic_red_like);
                    mLikeBtn.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);

                    // The pre-increment both bumps newLikes and shows the new value at once,
                    // before the Firestore write completes.
                    mAnsweredNumLikes.setText(Integer.toString(++newLikes));
                    // increase the questions like here, by one on the stored count
                    db.document(ACTUAL_QUESTION_PATH).update("num_likes", FieldValue.increment(1))
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // if the question was liked, increase the poster's rep
                                    if (task.isSuccessful()) {
                                        // The reputation amount comes from the QUESTION_LIKED
                                        // integer resource, and the unlike branch takes away that
                                        // same resource value, so a like followed by an unlike
                                        // cancels out.
                                        mReputation.increaseReputation(mQuestion.getWho_asked_uid(), getResources().getInteger(R.integer.QUESTION_LIKED),
                                                EDUCATION_LEVEL, mQuestion.getSubject());
                                    }
                                }
                            });

                    // updating the likes number
                    mAnsweredNumLikes.setText(mFont.convertToZimsecPrepFont(Integer.toString(mQuestion.getNum_likes() + 1)));

                    // checking the sdk version before setting the drawable
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        // On API 21 and above the theme-aware getDrawable overload is used; older
                        // versions fall back to the single-argument form.
                        mBigLikeQstnImgV.setImageDrawable(getResources().getDrawable(R.drawable.ic_red_like, getApplicationContext()
                                .getTheme()));
                    }else{
                        mBigLikeQstnImgV.setImageDrawable(getResources().getDrawable(R.drawable.ic_red_like));
                    }

                }else{
                    // Turning the like off does the reverse of the branch above, with the stored
                    // count decremented by the atomic increment of -1.
                    liked = false;
                    Drawable img = getApplicationContext().getResources().getDrawable(R.drawable.ic_blank_like);
                    mLikeBtn.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);

                    // the question's stored likes go down by one
                    db.document(ACTUAL_QUESTION_PATH).update("num_likes", FieldValue.increment(-1))
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // decrease the poster's rep here
                                    if (task.isSuccessful()) {
                                        // This runs only after the decrement has been written, so
                                        // the asker's reputation is never lowered for a write that
                                        // failed.
                                        mReputation.decreaseReputation(mQuestion.getWho_asked_uid(), getResources().getInteger(R.integer.QUESTION_LIKED),
                                                EDUCATION_LEVEL, mQuestion.getSubject());
                                    }
                                }
                            });

                    // checking the sdk version before setting the drawable
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        mBigLikeQstnImgV.setImageDrawable(getResources().getDrawable(R.drawable.ic_blank_like, getApplicationContext()
                                .getTheme()));
                    }else{
                        mBigLikeQstnImgV.setImageDrawable(getResources().getDrawable(R.drawable.ic_blank_like));
                    }

                    // updating the likes number
                    newLikes--;
                    // The count is kept from going below zero: if newLikes was 0 it would become
                    // -1, so it is reset to 0 and the label is left as it was.
                    if(newLikes == -1){
                        newLikes = 0;
                    }else{
                        mAnsweredNumLikes.setText(mFont.convertToZimsecPrepFont(Integer.toString(newLikes)));
                    }
                }
            }
        });

        /*
        Sharing the question
         */
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // increases the number of shares in the  ACTUAL_QUESTION_PATH by one
                db.document(ACTUAL_QUESTION_PATH).update("num_shares", FieldValue.increment(1))
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // a shared question increases the poster's reputation
                                if (task.isSuccessful()) {
                                    mReputation.increaseReputation(mQuestion.getWho_asked_uid(), getResources().getInteger(R.integer.QUESTION_SHARED),
                                            EDUCATION_LEVEL, mQuestion.getSubject());
                                }
                                // The chooser is built outside the success check, so the share
                                // sheet opens whether or not the num_shares write succeeded.
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                String shareBody = mAnsweredLongFormTxtV.getText().toString();
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, mAnsweredShortFormTxtV.getText().toString());
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                // The subject is the short form and the body is the long form,
                                // both read back from the text views rather than from mQuestion.
                                startActivity(Intent.createChooser(sharingIntent, "Share via"));
                            }
                        });
                // This runs right away, before the update completes, so the label changes even if
                // the write fails. Each share counts, so the shown count goes up with every press.
                mQuestion.setNum_shares(mQuestion.getNum_shares() + 1);
                mAnsweredNumSharesTxt.setText(mFont.convertToZimsecPrepFont(Integer.toString(mQuestion.getNum_shares()) +
                        " " + getString(R.string.shares_text)));
            }
        });
    }

    /**
     * Reloads all answers for the current question: clears the list, reads the answers collection
     * once, and attaches a new adapter when at least one answer comes back.
     */
    private void getAnswers(){
        load_timer();
        // The Firestore instance is fetched again here, replacing the one stored in onCreate.
        db = FirebaseFirestore.getInstance();

        // The list is cleared first because onPostResume calls this on every resume; without it
        // each return to the screen would append duplicate answers.
        if(mAnswersArray != null){
            mAnswersArray.clear();
        }

        // The answers path is the answers resource with "subject" replaced, then the question key,
        // then the ANSWERS_REF suffix appended in that order.
        String ANSWERS_PATH = getString(R.string.O_LEVEL_ANSWERS_PATH).replace("subject", mQuestion.getSubject())
                + mQuestion.getQuestionKey() + getString(R.string.ANSWERS_REF);

        // A failed fetch is ignored here, so on error the list stays empty and only load_timer's
        // countdowns control the progress bar.
        db.collection(ANSWERS_PATH).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()){
                    for(QueryDocumentSnapshot document: task.getResult()){
                        mAnswersArray.add(document.toObject(Answer.class));
                    }
                    // With no answers the progress bar is hidden right away and no adapter is set,
                    // so the list keeps whatever it showed before.
                    if(mAnswersArray.size() == 0){
                        mAnswersLoadingProgressBar.setVisibility(View.INVISIBLE);
                    }
                    // A new AnswersAdapter is built on every successful load, wrapping the same
                    // mAnswersArray and the education level.
                    if(mAnswersArray.size() > 0){
                        try {
                            mAdapter = new AnswersAdapter(mAnswersArray, ViewAnsweredQuestion.this, EDUCATION_LEVEL);
                            mAnswersRecyclerView.setAdapter(mAdapter);
                        }catch (Exception e){}
                    }
                }
            }
        });
    }

    // shows the progress bar if no answers arrived after 3 seconds, hiding it again within 10 more
    public void load_timer(){
        // The first timer runs 3000 ms with 1000 ms ticks and does nothing on its ticks; only its
        // finish matters.
        CountDownTimer countDownTimer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // The list is checked once at the 3 second mark, so answers that arrived by then
                // keep the bar from ever appearing.
                if(mAnswersArray.size() <= 0){
                    mAnswersLoadingProgressBar.setVisibility(View.VISIBLE);
                    // The second timer runs up to 10000 ms, checking every 1000 ms whether answers
                    // have arrived since the bar was shown.
                    CountDownTimer  timer = new CountDownTimer(10000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Calling onFinish from a tick hides the bar early, for example at
                            // about 4 seconds into the wait if answers load then; the timer keeps
                            // running and hides it again when it ends.
                            if(mAnswersArray.size() > 0){
                                onFinish();
                            }
                        }

                        @Override
                        public void onFinish() {
                            mAnswersLoadingProgressBar.setVisibility(View.INVISIBLE);
                        }
                    };
                    timer.start();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The activity is finished before the superclass call, so the up arrow always closes this
        // screen.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Answers are loaded from here rather than onCreate, so returning from PostAnswerActivity
        // reloads the list, including an answer just posted.
        getAnswers();
    }
}

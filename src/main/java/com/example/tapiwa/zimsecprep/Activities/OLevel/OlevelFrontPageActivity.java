/*
 * Lists O Level questions from Firestore for the subject picked in a spinner and lets the user
 * search them, post a new one, or open syllabus and timetable pages. All loads write into one
 * shared list, mFrequentQuestionsArray, which each QuestionsAdapter shows. onCreate wires the
 * views and listeners. onPostResume then calls getQuestionsFromDB, which creates the Firestore
 * handle `db` and loads up to 20 questions. Spinner changes run a one-off fetch for the new
 * subject. Search text starts a live snapshot listener, and the previous one is removed first.
 */
package com.example.tapiwa.zimsecprep.Activities.OLevel;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Questions.PostQuestionActivity;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Questions.QuestionsAdapter;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Syllabi.OLevelSyllabi;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Syllabi.ViewWebView;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.QuestionsData.Question;
import com.example.tapiwa.zimsecprep.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

/**
 * Every query's collection path is built the same way: the word subject in the
 * O_LEVEL_QUESTIONS_PATH string is replaced by the spinner's text, so picking Mathematics puts
 * Mathematics where subject stood.
 */
public class OlevelFrontPageActivity extends AppCompatActivity {

    private String TAG = "O_LEVEL_FRONT_PAGE_ACTIVITY";
    private FloatingActionButton mAddQuestionFab;
    private RecyclerView mRecyclerView;
    /**
     * Each adapter is built over the shared list, so clearing or refilling that list followed by
     * notifyDataSetChanged redraws the rows without making a new adapter.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private FirebaseFirestore db;
    /**
     * The one list every load and search clears and refills; all adapters point at this same
     * object.
     */
    private ArrayList<Question> mFrequentQuestionsArray;
    private TextView mFrequentlyAskedlabelTxtV;
    private Toolbar toolbar;
    private SearchView mSearchView;
    private Spinner mSpinner;
    /**
     * Caps a spinner load, the first load and a submitted search at 20 documents; live typing uses
     * a quarter of it, 5.
     */
    private int SEARCH_LIMIT = 20;
    private ProgressBar mProgressBar;
    private TextView mCategoryTxtV;
    private TextView mSubjectTxtV;
    /**
     * Read from the launching intent and handed on to every QuestionsAdapter and to
     * PostQuestionActivity; it is null if the extra was not set.
     */
    private String EDUCATION_LEVEL;
    // The one search listener kept; a new search or subject removes the one before it.
    private ListenerRegistration mSearchRegistration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_olevel_front_page);
        toolbar = (Toolbar) findViewById(R.id.o_level_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        EDUCATION_LEVEL = getIntent().getStringExtra("educationLevel");

        SpannableString title = new SpannableString(getString(R.string.o_level_label));
        // The font span runs from index 0 to the full length, so the whole toolbar title uses the
        // asset font.
        title.setSpan(new Font.AssetFontSpan(this), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(title);


        mSearchView = (SearchView) findViewById(R.id.search_question_tab);
        mSearchView.setQueryHint(getString(R.string.search_question));
        mSpinner = (Spinner) findViewById(R.id.o_level_spinner);
        mProgressBar = (ProgressBar) findViewById(R.id.o_level_questions_progressBar);
        mSubjectTxtV = (TextView) findViewById(R.id.subject_txtV);
        mCategoryTxtV = (TextView) findViewById(R.id.o_level_category);
        mFrequentlyAskedlabelTxtV = (TextView) findViewById(R.id.frequently_asked_qstns_label);
        mFrequentQuestionsArray = new ArrayList<>();
        mRecyclerView = (RecyclerView) findViewById(R.id.questions_recycler_view);
        mAddQuestionFab = (FloatingActionButton) findViewById(R.id.add_question_fab);
        Typeface fontText = Typeface.createFromAsset(getAssets(), "fonts/sans_serif.ttf");
        mSubjectTxtV.setTypeface(fontText);
        mSubjectTxtV.setTypeface(fontText);
        mFrequentlyAskedlabelTxtV.setTypeface(fontText);


        setup_spinner();
        // Shows the spinner's initial item as the category before any selection event arrives.
        mCategoryTxtV.setText(mSpinner.getSelectedItem().toString());


        // Expand the search view, then drop focus shortly after so the keyboard stays hidden
        mSearchView.onActionViewExpanded();
        // The 300 ms delay lets the expansion finish before focus is dropped.
        new Handler().postDelayed(new Runnable() {@Override public void run() {mSearchView.clearFocus();}}, 300);

        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // This adapter is built over the empty list but not attached; a later load or search
        // attaches one.
        mAdapter = new QuestionsAdapter(mFrequentQuestionsArray, this, EDUCATION_LEVEL);


        mAddQuestionFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openAddQuestionActivity = new Intent(OlevelFrontPageActivity.this, PostQuestionActivity.class);
                openAddQuestionActivity.putExtra("educationLevel", EDUCATION_LEVEL);
                startActivity(openAddQuestionActivity);
            }
        });

        // A new subject empties the list, stops any live search and fetches that subject's first
        // 20 questions once, with no live updates.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (mFrequentQuestionsArray != null) {
                    mFrequentQuestionsArray.clear();
                }
                // Without this, a search listener on the old subject could keep refilling the
                // shared list with that subject's matches.
                if (mSearchRegistration != null) {
                    mSearchRegistration.remove();
                }
                mCategoryTxtV.setText(mSpinner.getSelectedItem().toString());
                db.collection(getString(R.string.O_LEVEL_QUESTIONS_PATH).replace("subject", mSpinner.getSelectedItem().toString()))
                        .limit(SEARCH_LIMIT).get()
                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // Results are appended to the list cleared above; a failed task leaves
                            // it empty and shows no message.
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                mFrequentQuestionsArray.add(document.toObject(Question.class));
                            }
                            if (mFrequentQuestionsArray.size() > 0) {
                                try {
                                    mAdapter = new QuestionsAdapter(mFrequentQuestionsArray, OlevelFrontPageActivity.this, EDUCATION_LEVEL);
                                    mRecyclerView.setAdapter(mAdapter);
                                } catch (Exception e) {

                                }
                            }
                            else {
                                // An empty result still gets a fresh adapter, so the screen shows
                                // the empty list instead of the previous subject's rows.
                                mAdapter = new QuestionsAdapter(mFrequentQuestionsArray, OlevelFrontPageActivity.this, EDUCATION_LEVEL);
                                mRecyclerView.setAdapter(mAdapter);
                                String toastText = getString(R.string.no_questions_found_spinner_click)
                                        .replace("subject", mSpinner.getSelectedItem().toString());
                                Toast toast = Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            }
                        }
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The search needs one subject's collection; the text is compared to the spinner
                // item, so it must match the o_level_subjects entry.
                if (mSpinner.getSelectedItem().toString().equals("All subjects")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_subject), Toast.LENGTH_SHORT).show();
                }

                else {
                    if (mSearchRegistration != null) {
                        mSearchRegistration.remove();
                    }
                    // Firestore returns documents whose shortForm sorts at or after the query,
                    // ordered by shortForm, so a query of alg can also return entries starting
                    // with b. The listener stays registered, so later changes to matching
                    // documents rerun onEvent.
                    mSearchRegistration = db.collection(getString(R.string.O_LEVEL_QUESTIONS_PATH)
                            .replace("subject", mSpinner.getSelectedItem().toString()))
                            .whereGreaterThanOrEqualTo("shortForm", query)
                            .limit(SEARCH_LIMIT)
                            .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots,
                                            @Nullable FirebaseFirestoreException e) {
                            // A null snapshot comes with an error, and the list is then left as it
                            // was.
                            if (queryDocumentSnapshots == null) {
                                return;
                            }
                            if (queryDocumentSnapshots.size() > 0) {
                                // The list is cleared on matches and on no matches alike, so an
                                // empty result leaves the newly set adapter empty.
                                mFrequentQuestionsArray.clear();
                                for (QueryDocumentSnapshot doc : queryDocumentSnapshots) {
                                    mFrequentQuestionsArray.add(doc.toObject(Question.class));
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                            else {
                                mFrequentQuestionsArray.clear();
                                mAdapter = new QuestionsAdapter(mFrequentQuestionsArray, OlevelFrontPageActivity.this, EDUCATION_LEVEL);
                                mRecyclerView.setAdapter(mAdapter);
                                String toastText = getString(R.string.no_questions_found)
                                        .replace("subject", mSpinner.getSelectedItem().toString());
                                Toast toast = Toast.makeText(getApplicationContext(), toastText, Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
                                toast.show();
                            }
                        }
                    });
                }
                // Returning false leaves the SearchView's default submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke runs the same query as a submit, with a limit of 5 and no message
                // when nothing matches.
                if (mSpinner.getSelectedItem().toString().equals("All subjects")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.no_subject), Toast.LENGTH_SHORT).show();
                }

                else {
                    mCategoryTxtV.setText(mSpinner.getSelectedItem().toString());
                    if (mSearchRegistration != null) {
                        mSearchRegistration.remove();
                    }
                    // Removing the old registration first keeps a single live query, so each new
                    // character replaces the last character's listener.
                    mSearchRegistration = db.collection(getString(R.string.O_LEVEL_QUESTIONS_PATH)
                            .replace("subject", mSpinner.getSelectedItem().toString()))
                            .whereGreaterThanOrEqualTo("shortForm", newText)
                            .limit(SEARCH_LIMIT / 4)
                            .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(@Nullable QuerySnapshot queryDocumentSnapshots,
                                            @Nullable FirebaseFirestoreException e) {
                            if (queryDocumentSnapshots == null) {
                                return;
                            }
                            // With no matches the list is not cleared, so the rows from the
                            // previous text stay on screen while typing.
                            if (queryDocumentSnapshots.size() > 0) {
                                mFrequentQuestionsArray.clear();
                                for (QueryDocumentSnapshot doc : queryDocumentSnapshots) {
                                    mFrequentQuestionsArray.add(doc.toObject(Question.class));
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                // Returning false leaves the SearchView's default handling of text changes in
                // place.
                return false;
            }
        });
    }

    /**
     * Runs on every resume, so coming back from posting a question reloads the list for the
     * current subject.
     */
    private void getQuestionsFromDB() {
        load_timer();

        // The spinner and search listeners use `db`, and this assignment gives it its value.
        db = FirebaseFirestore.getInstance();
        if (mFrequentQuestionsArray != null) {
            mFrequentQuestionsArray.clear();
        }
        // Under "All subjects", as on the first load, Mathematics is shown; otherwise the subject
        // the spinner shows is reloaded, for example on returning from PostQuestionActivity.
        final String SUBJECT = mSpinner.getSelectedItem().toString();
        // The subject is read once into SUBJECT so the completion handler can tell whether the
        // spinner moved on while the fetch was running.
        db.collection(getString(R.string.O_LEVEL_QUESTIONS_PATH)
                .replace("subject", SUBJECT.equals("All subjects") ? "Mathematics" : SUBJECT))
                .limit(SEARCH_LIMIT).get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                // Once another subject is chosen, that selection's own load fills the list.
                if (task.isSuccessful() && SUBJECT.equals(mSpinner.getSelectedItem().toString())) {
                    // Results are appended to the list cleared above. On the first load the
                    // spinner's "All subjects" reload adds its own results too.
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        mFrequentQuestionsArray.add(document.toObject(Question.class));
                    }
                    // An empty result attaches no new adapter, so whatever adapter was shown
                    // before stays in place.
                    if (mFrequentQuestionsArray.size() > 0) {
                        try {
                            mAdapter = new QuestionsAdapter(mFrequentQuestionsArray, OlevelFrontPageActivity.this, EDUCATION_LEVEL);
                            mRecyclerView.setAdapter(mAdapter);
                        } catch (Exception e) {}
                    }
                }
            }
        });
    }

    /**
     * Shows the progress bar only if nothing has loaded after 3 seconds, then keeps it up for at
     * most 10 more seconds.
     */
    public void load_timer() {
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {}

            @Override
            public void onFinish() {
                // If questions arrived within the first 3 seconds the bar is never shown.
                if (mFrequentQuestionsArray.size() <= 0) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Ticks once a second; with a 10000 ms run that is about ten checks of the
                    // list.
                    new CountDownTimer(10000, 1000) {
                        @Override
                        public void onTick(long l) {
                            // Calling onFinish here hides the bar as soon as the list has any
                            // question, before the 10 seconds run out.
                            if (mFrequentQuestionsArray.size() > 0) {
                                onFinish();
                            }
                        }

                        @Override
                        public void onFinish() {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }.start();
                }
            }
        }.start();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // finish closes this screen, so Up goes back to whatever launched it.
        finish();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after each resume, including the first start, so the list is refetched every time
        // the screen comes back into view.
        getQuestionsFromDB();
    }

    @Override
    protected void onDestroy() {
        // The search listener holds this screen, so it goes with it.
        if (mSearchRegistration != null) {
            mSearchRegistration.remove();
        }
        super.onDestroy();
    }

    private void setup_spinner() {
        // Spinner entries come from the o_level_subjects array; the list and search code compare
        // against the text of these entries.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.o_level_subjects, R.layout.spinner_item);

        // The dropdown rows use a checked list item, which marks the current subject.
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_checked);
        mSpinner.setAdapter(adapter);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mCategoryTxtV.setText(mSpinner.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.o_level_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int item_id = item.getItemId();
        // Each handled item returns true to mark the click consumed; other ids go to the default
        // handling.
        switch (item_id) {
            case R.id.o_level_syllabi:
                Intent sendUserToOlevelSyllabi = new Intent(this, OLevelSyllabi.class);
                startActivity(sendUserToOlevelSyllabi);
                return true;
            case R.id.o_level_specimen_papers:
                return true;
            case R.id.o_level_june_time_table:
                Intent showOLevelTimeTable = new Intent(this, ViewWebView.class);
                // The timetable address is passed to ViewWebView under the syllabusUrl extra key.
                showOLevelTimeTable.putExtra("syllabusUrl", getString(R.string.o_level_time_table_june));
                startActivity(showOLevelTimeTable);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}

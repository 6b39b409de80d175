/*
 * Binds a list of Question objects to RecyclerView cards showing the short and long text, who
 * asked, the answer count, the subject and the date posted. Tapping the card or the answers button
 * opens ViewAnsweredQuestion with the whole question serialized plus the education level. Tapping
 * the asker's name opens ProfilesActivity for that user. Each displayed string goes through
 * Font.convertToZimsecPrepFont before it is shown.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Questions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Answers.ViewAnsweredQuestion;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.ProfilesActivity;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.QuestionsData.Question;
import com.example.tapiwa.zimsecprep.R;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.util.ArrayList;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so getItemCount and binding see whatever the
     * caller has put in it.
     */
    private ArrayList<Question> mQuestions;
    private Activity mActivity;
    private String TAG = "QUESTIONS_ADAPTER";
    private Font mFont;
    private String EDUCATION_LEVEL;

    /**
     * The education level is stored only to be forwarded when a question card is opened.
     */
    public QuestionsAdapter(ArrayList<Question> questionsArr, Activity activity, String educationLevel) {
        mQuestions = questionsArr;
        mActivity = activity;
        // initialise crashlytics
        Fabric.with(activity, new Crashlytics());

        mFont = new Font(activity);
        EDUCATION_LEVEL = educationLevel;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_questions, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mNumAnswersTxtV.setText(mFont.convertToZimsecPrepFont(Integer.toString(mQuestions.get(position).getNum_answers())));
        holder.mAskerTxtV.setText(mFont.convertToZimsecPrepFont(mQuestions.get(position).getWho_asked_name()));
        holder.mQuestionShortTxtV.setText(mFont.convertToZimsecPrepFont(mQuestions.get(position).getShortForm()));
        holder.mQuestionLongTxtV.setText(mFont.convertToZimsecPrepFont(mQuestions.get(position).getLongForm()));
        // getDate_added() holds epoch milliseconds, which DateFormat.format treats as a Number and
        // prints as a date alone in the device's default locale and style.
        holder.mQuestionsDateAdded.setText(mFont.convertToZimsecPrepFont(DateFormat.getDateInstance()
                .format(mQuestions.get(position).getDate_added())));
        holder.mSubjectTxtV.setText(mFont.convertToZimsecPrepFont(mQuestions.get(position).getSubject()));

        // set on click listeners for all card views

        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQuestionCard(position);
            }
        });

        holder.mNumAnswersImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQuestionCard(position);

            }
        });

        // The asker's uid, photo URL and name are passed as extras; the URL may be null when the
        // poster had no profile picture.
        holder.mAskerTxtV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Question question = mQuestions.get(position);

                Intent intent = new Intent(mActivity, ProfilesActivity.class);
                intent.putExtra("uid", question.getWho_asked_uid());
                intent.putExtra("profileUrl", question.getWho_asked_profile_url());
                intent.putExtra("displayName", question.getWho_asked_name());
                mActivity.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mQuestions.size();
    }

    /**
     * Looks up each child view once when a card is inflated, so rebinding a recycled card needs no
     * further searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mQuestionShortTxtV;
        public TextView mQuestionLongTxtV;
        public TextView mAskerTxtV;
        public TextView mNumAnswersTxtV;
        public Button mNumAnswersImgV;
        public TextView mSubjectTxtV;
        public CardView mCardView;
        public TextView mQuestionsDateAdded;



        public ViewHolder(View v) {
            super(v);

            // initiate views within the layout
            this.mQuestionShortTxtV = (TextView) v.findViewById(R.id.questions_short_form);
            this.mQuestionLongTxtV = (TextView) v.findViewById(R.id.questions_long_form);
            this.mAskerTxtV =(TextView) v.findViewById(R.id.who_asked);
            this.mNumAnswersTxtV = (TextView) v.findViewById(R.id.num_answers);
            this.mSubjectTxtV = (TextView) v.findViewById(R.id.subject_mini_view);
            this.mCardView = (CardView) v.findViewById(R.id.questions_cardview);
            this.mQuestionsDateAdded = (TextView) v.findViewById(R.id.questions_card_date_posted);
            this.mNumAnswersImgV = (Button) v.findViewById(R.id.num_answers_imageView);
        }


    }


    /**
     * The question travels as a Serializable in a Bundle along with "educationLevel". Any
     * exception, such as an index out of range, is logged and turned into a false result instead
     * of a crash; the click handlers here ignore the returned value.
     */
    public Boolean openQuestionCard(int position) {
        Boolean openedCardSuccessfully;
        try {
            Question question = mQuestions.get(position);

            Bundle bundle = new Bundle();
            bundle.putSerializable("question", question);
            bundle.putString("educationLevel", EDUCATION_LEVEL);
            Intent intent = new Intent(mActivity, ViewAnsweredQuestion.class);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);

            openedCardSuccessfully = true;
        } catch (Exception E) {
            Log.d(TAG, "Failed to open question card");
            openedCardSuccessfully = false;
        }
        return  openedCardSuccessfully;
    }
}

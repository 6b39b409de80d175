/*
 * Shows answers as cards and lets the user vote on them, open the author's profile, and post or
 * read replies. onBindViewHolder fills each card from the Answer at its position and attaches
 * listeners that read that same Answer again when tapped. A vote changes the Answer object and the
 * card at once, then sends an atomic increment to the answer's Firestore document. If the write
 * reports failure, the Answer is changed back and the card rebound; if it succeeds, the author's
 * reputation is moved. The list passed in is stored as given and is read on every bind and tap.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Answers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.ProfilesActivity;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Replies.ListRepliesActivity;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Replies.PostReplyActivity;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.QuestionsData.Answer;
import com.example.tapiwa.zimsecprep.R;
import com.example.tapiwa.zimsecprep.Reputation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.util.ArrayList;

public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.ViewHolder> {

    private String TAG = "ANSWERS_ADAPTER";
    /**
     * Read by position in every bind and click listener; getItemCount returns its size.
     */
    private ArrayList<Answer>mAnswers;
    private Activity mActivity;
    /**
     * Placeholder in the path template that each vote replaces with the answer's subject;
     * String.replace swaps every occurrence of it.
     */
    private String SUBJECT_FIELD = "subject";
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    /**
     * Not used to build Firestore paths here; it only goes to the reputation calls and into the
     * extras for the reply screens.
     */
    private String EDUCATION_LEVEL;
    private Font mFont;
    private Reputation mReputation;

    /**
     * Font and Reputation are built once per adapter, and Fabric.with starts Crashlytics reporting
     * for the given activity.
     */
    public AnswersAdapter(ArrayList<Answer> answersArr, Activity activity, String educationLevel){
        mAnswers = answersArr;
        mActivity = activity;
        EDUCATION_LEVEL = educationLevel;
        mFont = new Font(activity);
        mReputation = new Reputation(activity.getApplicationContext());
        Fabric.with(activity, new Crashlytics());
    }

    @Override
    public AnswersAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching to RecyclerView, which needs a view that has no parent
        // yet.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_answers, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Every text set in binding goes through convertToZimsecPrepFont, but the likes text that
        // vote taps set later is a plain string without this conversion.
        holder.mAnswerFullText.setText(mFont.convertToZimsecPrepFont(mAnswers.get(position).getFull_answer()));
        holder.mUserNameTxtV.setText(mFont.convertToZimsecPrepFont(mAnswers.get(position).getWho_answered_name()));
        // For num_replies 3 the text is "3", a space, then the replies string resource.
        holder.mNumRepliesTxtV.setText(mFont.convertToZimsecPrepFont(Integer.toString(mAnswers.get(position).getNum_replies()) + " " + mActivity.getString(R.string.replies)));
        holder.mNumLikesTxtV.setText(mFont.convertToZimsecPrepFont(Integer.toString(mAnswers.get(position).getLikes())));
        // Formats the stored date_answered, which PostAnswerActivity sets as epoch milliseconds,
        // in the default locale's date style.
        holder.mAnswerDateAdded.setText(mFont.convertToZimsecPrepFont(DateFormat.getDateInstance().format(mAnswers.get(position).getDate_answered())));

        // Each listener captures the position from bind time and reads mAnswers at that index when
        // tapped.
        holder.mUserNameTxtV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Answer answer = mAnswers.get(position);
                // profileUrl may be null, because PostAnswerActivity leaves it unset when the
                // author has no photo.
                Intent i = new Intent(mActivity, ProfilesActivity.class);
                i.putExtra("uid", answer.getWho_answered_uid());
                i.putExtra("profileUrl", answer.getWho_answered_profile_url());
                i.putExtra("displayName", answer.getWho_answered_name());
                mActivity.startActivity(i);
            }
        });

        holder.upVoteAnswerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Answer answer = mAnswers.get(position);
                final String SELECTED_SUBJECT = answer.getSubject();
                final String PARTIAL_PATH = mActivity.getString(R.string.O_LEVEL_ANSWERS_PATH).replace(SUBJECT_FIELD,SELECTED_SUBJECT);
                final String QUESTION_KEY = answer.getQuestion_key();
                final String ANSWERS_REF = mActivity.getString(R.string.ANSWERS_REF);
                final String ANSWER_KEY = answer.getAnswerKey();
                // The parts are joined with no separators added, so any slashes must come from the
                // two string resources.
                final String ACTUAL_ANSWER_PATH = PARTIAL_PATH + QUESTION_KEY + ANSWERS_REF + ANSWER_KEY;
                // The count shown is the stored likes plus one, and the Answer object keeps it, so
                // repeated taps count up.
                holder.mNumLikesTxtV.setText(Integer.toString(answer.getLikes() + 1));
                try{
                    // Firestore update() reports failure through its returned task, not by
                    // throwing: a failed write takes the like back off the card and gives no
                    // reputation. The catch covers errors raised while building the call and puts
                    // the card back to the Answer's count.
                    db.document(ACTUAL_ANSWER_PATH).update("likes", FieldValue.increment(1))
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // Credits the answer's author, not the voter, with the
                                        // ANSWER_UPVOTED amount.
                                        mReputation.increaseReputation(answer.getWho_answered_uid(),mActivity.getResources().getInteger(R.integer.ANSWER_UPVOTED),EDUCATION_LEVEL,answer.getSubject());
                                    } else {
                                        // Removes the like added at the tap; notifyItemChanged
                                        // rebinds the card, which rewrites the count from the
                                        // Answer.
                                        answer.setLikes(answer.getLikes() - 1);
                                        notifyItemChanged(position);
                                    }
                                }
                            });
                    // Runs before the completion listener can fire, because both run on the main
                    // thread, so a failure's -1 always has this +1 to undo.
                    answer.setLikes(answer.getLikes() + 1);
                }catch (Exception e){
                    holder.mNumLikesTxtV.setText(Integer.toString(answer.getLikes()));
                }
            }
        });

        holder.downVoteAnswerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Answer answer = mAnswers.get(position);
                final String SELECTED_SUBJECT = answer.getSubject();
                final String PARTIAL_PATH = mActivity.getString(R.string.O_LEVEL_ANSWERS_PATH).replace(SUBJECT_FIELD,SELECTED_SUBJECT);
                final String QUESTION_KEY = answer.getQuestion_key();
                final String ANSWERS_REF = mActivity.getString(R.string.ANSWERS_REF);
                final String ANSWER_KEY = answer.getAnswerKey();
                final String ACTUAL_ANSWER_PATH = PARTIAL_PATH + QUESTION_KEY + ANSWERS_REF + ANSWER_KEY;
                // Stops the count going below zero. With 1 like, 1 - 1 = 0 passes the check and
                // the vote is sent; with 0 likes the tap does nothing.
                if(answer.getLikes() - 1 >= 0) {
                    try {
                        db.document(ACTUAL_ANSWER_PATH).update("likes", FieldValue.increment(-1))
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            // Takes the ANSWER_DOWNVOTED amount from the answer's
                                            // author.
                                            mReputation.decreaseReputation(answer.getWho_answered_uid(),mActivity.getResources().getInteger(R.integer.ANSWER_DOWNVOTED),EDUCATION_LEVEL,answer.getSubject());
                                        } else {
                                            // Adds back the like removed at the tap and rebinds
                                            // the card so it shows the restored count.
                                            answer.setLikes(answer.getLikes() + 1);
                                            notifyItemChanged(position);
                                        }
                                    }
                                });
                        answer.setLikes(answer.getLikes() - 1);
                    } catch (Exception e) {
                    }
                    // Unlike the upvote, the text is updated after the write call, from the
                    // Answer's count, which is lowered only once the write is made.
                    holder.mNumLikesTxtV.setText(Integer.toString(answer.getLikes()));
                }
            }
        });

        // The Answer goes to the next screen as a Serializable inside a nested bundle under
        // "answerBundle", with the level sent as a separate extra.
        holder.mReplyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(mActivity, PostReplyActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("answer", mAnswers.get(position));
                    intent.putExtra("answerBundle", bundle);
                    intent.putExtra("educationLevel", EDUCATION_LEVEL);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, "Failed to open reply button");
                }
            }
        });

        // Opens the reply list with the same extras, in the same shape, that the reply button
        // uses.
        holder.mNumRepliesTxtV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "clicked num replies textV");
                try {
                    Intent intent = new Intent(mActivity, ListRepliesActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("answer", mAnswers.get(position));
                    intent.putExtra("answerBundle", bundle);
                    intent.putExtra("educationLevel", EDUCATION_LEVEL);
                    mActivity.startActivity(intent);
                } catch (Exception e) {
                    Log.d(TAG, "Failed to log into num replies");
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mAnswers.size();
    }

    /**
     * Looks up each card's views once, so that binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mAnswerFullText;
        public TextView mUserNameTxtV;
        public TextView mNumRepliesTxtV;
        public TextView mNumLikesTxtV;
        public TextView mAnswerDateAdded;
        public ImageView upVoteAnswerBtn;
        public ImageView downVoteAnswerBtn;
        public Button mReplyBtn;

        public ViewHolder(View v) {
            super(v);
            mAnswerFullText = v.findViewById(R.id.full_answer);
            mUserNameTxtV = v.findViewById(R.id.who_answered_name);
            mNumRepliesTxtV = v.findViewById(R.id.num_replies);
            mNumLikesTxtV = v.findViewById(R.id.answer_num_likes);
            mAnswerDateAdded = v.findViewById(R.id.answer_card_date_posted);
            upVoteAnswerBtn = v.findViewById(R.id.like_answer_btn);
            downVoteAnswerBtn = v.findViewById(R.id.dislike_answer_btn);
            mReplyBtn = v.findViewById(R.id.reply_btn);
        }
    }
}

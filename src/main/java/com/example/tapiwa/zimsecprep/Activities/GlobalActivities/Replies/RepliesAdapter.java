/*
 * Binds each Reply in a list to a card showing its text, like count, elapsed time and author name,
 * and handles two taps per card. Tapping the name opens ProfilesActivity for the author. Tapping
 * the like button raises the count on screen at once and then atomically increments it in the
 * reply's Firestore document. On success the author's reputation is credited; on failure the like
 * is taken back. The list is the caller's own object, so changes the activity makes to it show up
 * here. Reply paths are rebuilt from the subject, answer key and reply key stored in each Reply.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Replies;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.ProfilesActivity;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.QuestionsData.Reply;
import com.example.tapiwa.zimsecprep.R;
import com.example.tapiwa.zimsecprep.Reputation;
import com.example.tapiwa.zimsecprep.Time;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class RepliesAdapter extends RecyclerView.Adapter<RepliesAdapter.ViewHolder> {

    private String TAG = "REPLIES_ADAPTER";
    private String SUBJECT_FIELD = "subject";

    private Time mTime;
    private Font mFont;

    /**
     * Set at declaration, so every adapter uses the shared Firestore instance.
     */
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private ArrayList<Reply> mReplies;

    private Activity mActivity;

    private String EDUCATION_LEVEL;

    private Reputation mReputation;

    /**
     * The activity is kept to start ProfilesActivity and read string and integer resources.
     * educationLevel is passed on to reputation updates.
     */
    public RepliesAdapter(ArrayList<Reply> repliesArr, Activity activity , String educationLevel) {
        mReplies = repliesArr;
        mActivity = activity;
        EDUCATION_LEVEL = educationLevel;
        mReputation = new Reputation(activity.getApplicationContext());
        mTime = new Time();
        mFont = new Font(activity);

        Fabric.with(activity, new Crashlytics());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {

        //inflate your layout and pass it to view holder
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_reply,parent,false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

            holder.mReplyTxt.setText(mFont.convertToZimsecPrepFont(mReplies.get(position).getReply_text()));
            // The int count is turned into text before the font conversion.
            holder.numLikesReplyTxtV.setText(mFont.convertToZimsecPrepFont(Integer.toString(mReplies.get(position).getReply_num_likes()
            )));
            // Elapsed time is computed from date_replied when the row is bound, so the label
            // changes only when the row is rebound.
            holder.mTimeElapsedTxtV.setText(mFont.convertToZimsecPrepFont(mTime.getTimeElapsed(mReplies.get(position).getDate_replied())));

            holder.mReplierNameTxtV.setText(mFont.convertToZimsecPrepFont(mReplies.get(position).getWho_replied_name()));

            //opening other users profile when their name is clicked

            holder.mReplierNameTxtV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Reply reply = mReplies.get(position);

                    // The profile screen gets the uid, photo URL and display name stored on the
                    // reply. The URL may be unset for replies posted without a photo.
                    Intent intent = new Intent(mActivity, ProfilesActivity.class);
                    intent.putExtra("uid",reply.getWho_replied_uid());
                    intent.putExtra("profileUrl",reply.getWho_replied_profile_url());
                    intent.putExtra("displayName",reply.getWho_replied_name());
                    mActivity.startActivity(intent);
                }
            });

            //adds one to the number of likes tab

            //clicking the like button increases the number of likes of the object by
            //1 in the user interface and updates that in the firebase database
            holder.mLikeReplyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //getting the number of likes for that particular reply object
                    int curNumLikes = mReplies.get(position).getReply_num_likes();

                    // For a reply showing 4 likes, a tap makes it 5 in the model and on screen
                    // before the server answers.
                    curNumLikes++;

                    // the reply object keeps the new count, so the next tap or a rebind starts from it
                    mReplies.get(position).setReply_num_likes(curNumLikes);
                    // The new count is set directly, without the font conversion used above, until
                    // the row is next bound.
                    holder.numLikesReplyTxtV.setText(Integer.toString(curNumLikes));

                    /*getting the reference to the specific reply document on which the
                     * user clicked
                     * */
                    String REPLY_PATH =  mActivity.getString(R.string.REPLIES_PATH).replace(SUBJECT_FIELD,mReplies.get(position).getSubject())+ mReplies.get(position).getAnswer_key() + mActivity.getString(R.string.REPLIES_REF) + mReplies.get(position).getReply_key();

                    // the stored count goes up by one, so likes from other copies all count
                    db.document(REPLY_PATH)
                            .update("reply_num_likes",FieldValue.increment(1))
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // Reputation is credited only after the increment succeeds, by
                                    // the REPLY_LIKED amount, to the reply's author.
                                    if (task.isSuccessful()) {
                                        Log.d(TAG,"Update num likes successful");

                                        //increasing reputation of the person who replied
                                        mReputation.increaseReputation(mReplies.get(position).getWho_replied_uid(),mActivity.getResources().getInteger(R.integer.REPLY_LIKED),EDUCATION_LEVEL,mReplies.get(position).getSubject());
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.e(TAG, "Update num likes failed");
                                    // the like was not stored, so it comes off the reply again
                                    mReplies.get(position).setReply_num_likes(mReplies.get(position).getReply_num_likes() - 1);
                                    // Rebinding the row shows the restored count; in the example,
                                    // the 5 goes back to 4.
                                    notifyItemChanged(position);
                                }
                            });

                }
            });

    }

    @Override
    public int getItemCount() {
        // Reads the live size of the shared list, so it changes when the activity clears or
        // refills it.
        return mReplies.size();
    }

    /**
     * Holds the card's views, looked up once per created view so that binding does not search for
     * them again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView mReplyTxt;
        public ImageView mLikeReplyBtn;
        public TextView numLikesReplyTxtV;
        public TextView mTimeElapsedTxtV;
        public TextView mReplierNameTxtV;

        public ViewHolder (View v){

            super(v);

            mReplyTxt = (TextView)v.findViewById(R.id.reply_text);
            numLikesReplyTxtV = (TextView)v.findViewById(R.id.reply_likes);
            mLikeReplyBtn = (ImageView) v.findViewById(R.id.like_reply);
            mTimeElapsedTxtV = (TextView) v.findViewById(R.id.time_elapsed_txtV);
            mReplierNameTxtV = (TextView) v.findViewById(R.id.replier_name_txtV);
        }
    }
}

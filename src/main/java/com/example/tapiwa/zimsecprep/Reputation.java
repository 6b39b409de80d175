/*
 * The constructor reads the users path prefix and the three education-level labels from string
 * resources. Both public methods then start an asynchronous read of the document whose path is
 * that prefix joined directly to the uid, with no separator added. When the read finishes, the
 * callback matches educationLevel against the labels to pick the level's map field and sends a
 * nested-field increment for the subject. Neither method returns anything or reports failure, so
 * callers cannot tell whether a score changed. decreaseReputation differs only in refusing a
 * deduction that would take the score it read below zero.
 */
package com.example.tapiwa.zimsecprep;

import android.content.Context;
import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads a user's document, then changes one subject's reputation score under the map for the
 * chosen education level by the points, so changes made at the same time all count.
 */
public class Reputation {

    private String TAG = "Reputation_Activity";

    //Variables
    private String USERS_DB_REF;
    /**
     * Top-level field names in the user document; each holds a map from subject name to score, and
     * update paths are written as field, a dot, then the subject, so with subject Biology at O
     * level only the Biology key of that map changes.
     */
    private String A_LEVEL_DB_REF = "aLevelReputation";
    private String O_LEVEL_DB_REF = "oLevelReputation";
    private String GRADE_7_DB_REF = "grade7Reputation";
    private String O_LEVEL, A_LEVEL, GRADE_7;

    //Firebase
    private FirebaseFirestore db = FirebaseFirestore.getInstance();

    //Context
    private Context mContext;

    //Class Constructor
    public Reputation(Context context) {

        //Get Firestore users path prefix
        USERS_DB_REF = context.getString(R.string.USERS_REF);

        //Get Context
        mContext = context;

        //Education levels
        O_LEVEL = mContext.getResources().getString(R.string.o_level_label);
        // educationLevel must equal one of these labels exactly, case included; any other value
        // matches no branch and both methods do nothing.
        A_LEVEL = mContext.getResources().getString(R.string.a_level_label);
        GRADE_7 = mContext.getResources().getString(R.string.grade_7_label);

        // Initialize Crashlytics.
        Fabric.with(context, new Crashlytics());
    }

    //Increase UserReputation
    public void increaseReputation(final String uid, final int points,
                                   final String educationLevel, final String SUBJECT) {

        //Get Current Stats
        db.document(USERS_DB_REF + uid).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    // Runs once the read completes, whether it worked or not; the update is sent
                    // from here, so it always follows the read.
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // A failed read or a missing user document ends the callback without any
                        // update.
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                // Any exception in here, such as a missing level map, a missing
                                // subject key or a value that is not a whole number, is caught and
                                // that update is not sent.
                                try {

                                    //O_LEVEL
                                    if (educationLevel.equals(O_LEVEL)) {

                                        //STATS
                                        Map<String, Object> oLevelReputationMap =
                                                (HashMap<String, Object>)
                                                        document.getData().get(O_LEVEL_DB_REF);
                                        // The parsed score is not used for the increase, but
                                        // parsing it makes a missing subject throw, so a new
                                        // subject key is never created here.
                                        int currentReputation = Integer.parseInt(oLevelReputationMap
                                                .get(SUBJECT).toString());

                                        //Update DB
                                        db.document(USERS_DB_REF + uid).update(O_LEVEL_DB_REF
                                                + "." + SUBJECT, FieldValue.increment(points));
                                    } else if (educationLevel.equals(A_LEVEL)) { //A_LEVEL

                                        //STATS
                                        Map<String, Object> aLevelReputationMap =
                                                (HashMap<String, Object>)
                                                        document.getData().get(A_LEVEL_DB_REF);
                                        // Parsing the A level score only confirms the subject key
                                        // exists before the increment is sent.
                                        int currentReputation = Integer.parseInt(aLevelReputationMap
                                                .get(SUBJECT).toString());

                                        //Update DB
                                        db.document(USERS_DB_REF + uid).update(A_LEVEL_DB_REF
                                                + "." + SUBJECT, FieldValue.increment(points));
                                    } else if (educationLevel.equals(GRADE_7)) { //GRADE_7

                                        //STATS
                                        Map<String, Object> grade7ReputationMap =
                                                (HashMap<String, Object>)
                                                        document.getData().get(GRADE_7_DB_REF);
                                        // An educationLevel that matches none of the three labels
                                        // falls past this last branch with no update.
                                        int currentReputation = Integer.parseInt(grade7ReputationMap
                                                .get(SUBJECT).toString());

                                        //Update DB
                                        db.document(USERS_DB_REF + uid).update(GRADE_7_DB_REF +
                                                "." + SUBJECT, FieldValue.increment(points));
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                });
    }

    //Decrease UserReputation
    public void decreaseReputation(final String uid, final int points, final String educationLevel,
                                   final String SUBJECT) {

        //Get Current Stats
        db.document(USERS_DB_REF + uid).get()
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        // As in increaseReputation, only a successful read of an existing document
                        // goes on.
                        if (task.isSuccessful()) {
                            DocumentSnapshot document = task.getResult();
                            if (document.exists()) {
                                try {

                                    //O_LEVEL
                                    if (educationLevel.equals(O_LEVEL)) {

                                        //STATS
                                        Map<String, Object> oLevelReputationMap =
                                                (HashMap<String, Object>) document.getData()
                                                        .get(O_LEVEL_DB_REF);
                                        // Firestore returns whole numbers as Long, whose string
                                        // form parses here. The score decides the check below:
                                        // with 3 stored and points 5, 3 - 5 = -2 fails and nothing
                                        // changes; with 5 stored and points 5 the result is 0,
                                        // which passes, and the increment of -5 leaves 0.
                                        int currentReputation = Integer.parseInt(oLevelReputationMap
                                                .get(SUBJECT).toString());

                                        //Don't deduct if it will go negative
                                        if (currentReputation - points >= 0) {

                                            //Update DB
                                            db.document(USERS_DB_REF + uid).update(O_LEVEL_DB_REF
                                                    + "." + SUBJECT, FieldValue.increment(-points));
                                        }
                                    } else if (educationLevel.equals(A_LEVEL)) { //A_LEVEL

                                        //STATS
                                        Map<String, Object> aLevelReputationMap =
                                                (HashMap<String, Object>)
                                                        document.getData().get(A_LEVEL_DB_REF);
                                        // The A level and Grade 7 branches repeat this read, check
                                        // and negative increment against their own map fields.
                                        int currentReputation = Integer.parseInt(aLevelReputationMap
                                                .get(SUBJECT).toString());

                                        //Don't deduct if it will go negative
                                        if (currentReputation - points >= 0) {

                                            //Update DB
                                            db.document(USERS_DB_REF + uid).update(A_LEVEL_DB_REF
                                                    + "." + SUBJECT, FieldValue.increment(-points));
                                        }
                                    } else if (educationLevel.equals(GRADE_7)) { //GRADE_7

                                        //STATS
                                        Map<String, Object> grade7ReputationMap =
                                                (HashMap<String, Object>)
                                                        document.getData().get(GRADE_7_DB_REF);
                                        // Example: a Grade 7 score of 10 with points 4 gives 6,
                                        // which passes, so the stored score goes to 6.
                                        int currentReputation = Integer.parseInt(grade7ReputationMap
                                                .get(SUBJECT).toString());

                                        //Don't deduct if it will go negative
                                        if (currentReputation - points >= 0) {

                                            //Update DB
                                            db.document(USERS_DB_REF + uid).update(GRADE_7_DB_REF
                                                    + "." + SUBJECT, FieldValue.increment(-points));
                                        }
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                });
    }
}

package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Startup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.FrontPageActivity;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.R;
import com.example.tapiwa.zimsecprep.UserData.User;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.SetOptions;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends AppCompatActivity {

    private EditText mFirstNameTxtV,mLastNameTxtV,mPhoneNumberTxtV,mVerificationCodeTxtV;
    private AutoCompleteTextView mSchoolsTxtV;
    private Button mSendVerificationBtn;

    private FirebaseAuth mAuth;

    private ProgressDialog mVerificationProgress;

    private Activity thisActivity;
    private Toolbar toolbar;
    private ArrayList<String> mSecondarySchools,mPrimarySchools;
    private List<String> mZimbabweanSchools;
    private ArrayAdapter<String> mAdapter;

    private String USERS_PATH = "users";
    private String PRMARY_SCHOOLS_PATH = "Schools/Zimbabwe/Primary Schools/Primary Schools";
    private String SECONDARY_SCHOOLS_PATH = "Schools/Zimbabwe/Secondary Schools/Secondary Schools";

    private String TAG = "LOGIN_ACTIVITY";

    public Boolean newSchoolName = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        //setup the toolbar
        toolbar = (Toolbar) findViewById(R.id.login_toolbar);
        toolbar.setTitle(R.string.login_activity_name);
        //change the font of the displayed string in the actionbar
        SpannableString s = new SpannableString(getString(R.string.login_activity_name));
        // The span covers the whole title, from 0 to its length.
        s.setSpan(new Font.AssetFontSpan(this), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        toolbar.setTitle(s);
        //change the colour of the text
        toolbar.setTitleTextColor(Color.WHITE);

        //initialise the crash analytics
        Fabric.with(this, new Crashlytics());

        //find and assign text views
        mFirstNameTxtV = (EditText)findViewById(R.id.login_firstName);
        mLastNameTxtV = (EditText)findViewById(R.id.login_lastName);
        mPhoneNumberTxtV = (EditText)findViewById(R.id.login_phonenumber);
        mSendVerificationBtn = (Button)findViewById(R.id.send_verification_btn);

        // One dialog is reused across send and resend attempts.
        mVerificationProgress = new ProgressDialog(this);

        thisActivity = this;

        mSchoolsTxtV = (AutoCompleteTextView)findViewById(R.id.school_name_txtV);

        mSecondarySchools = new ArrayList<>();
        mPrimarySchools = new ArrayList<>();

        //get auth data
        mAuth = FirebaseAuth.getInstance();

        //get schools data
        setupSchools();
        //set the listeners
        setListeners();

    }

    /**
     * setup the schools in the autocomplete text view
     */
    private void setupSchools(){
                        FirebaseFirestore db = FirebaseFirestore.getInstance();
                        DocumentReference primarySchoolsRef = db.document(PRMARY_SCHOOLS_PATH);

                        primarySchoolsRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                if(documentSnapshot.exists()){
                                    Object object = documentSnapshot.getData().get("Zimbabwean Schools");
                                    // This replaces the list object with the one read from the
                                    // document. Later additions in checkSchoolName go into this
                                    // list too.
                                    mPrimarySchools = (ArrayList<String>)object;
                                    Log.d(TAG,"loaded primary schools: "+mPrimarySchools.size());
                                    // If the secondary schools came first, their suggestions are
                                    // already shown, and the primary ones join them.
                                    if(mAdapter != null){
                                        mAdapter.addAll(mPrimarySchools);
                                    }
                                }else{
                                    Log.d(TAG,"failed to download primary schools");
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                            }
                        });

                        DocumentReference secondarySchoolsRef = db.document(SECONDARY_SCHOOLS_PATH);

                        secondarySchoolsRef.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                            @Override
                            public void onSuccess(DocumentSnapshot documentSnapshot) {
                                if(documentSnapshot.exists()){
                                    Object object = documentSnapshot.getData().get("Zimbabwean Schools");
                                    mSecondarySchools = (ArrayList<String>)object;
                                    Log.d(TAG,"loaded secondary schools: "+mSecondarySchools.size());

                                    // The combined list is built only when the secondary download
                                    // succeeds. It takes whatever mPrimarySchools holds at that
                                    // moment; primary schools downloaded later are added to it then.
                                    mZimbabweanSchools = new ArrayList<>();
                                    mZimbabweanSchools.addAll(mPrimarySchools);
                                    mZimbabweanSchools.addAll(mSecondarySchools);
                                    mAdapter = new ArrayAdapter<String>(thisActivity,android.R.layout.simple_dropdown_item_1line,mZimbabweanSchools);
                                    mSchoolsTxtV.setAdapter(mAdapter);
                                }else{
                                    Log.d(TAG,"failed to  load secondary schools");
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                            }
                        });

    }

    /**
     * sets listeners for the different ui elements of the UI
     */
    private void setListeners(){

        // the hint of the phone number field changes with its focus
        mPhoneNumberTxtV.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    mPhoneNumberTxtV.setHint(getString(R.string.hint_phone_number));
                }else{
                    mPhoneNumberTxtV.setHint(getString(R.string.login_phone_number));
                }
            }
        });

        mSendVerificationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVerificationCode();
            }
        });

        //a school picked from the list is already known, so it is not added again
        mSchoolsTxtV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking from the dropdown marks the name as already stored, so checkSchoolName
                // skips the Firestore write.
                newSchoolName = false;
            }
        });

    }


    /**
     * check if first name is valid
     * @return true if first name has at least 1 character otherwise false
     */
    private boolean checkFirstName(){
        boolean isFirstNameChecked = true;
        // A name made only of whitespace trims to length 0 and is rejected.
        if(mFirstNameTxtV.getText().toString().trim().length()<=0){
            mFirstNameTxtV.setError(getString(R.string.invalid_first_name));
            // Flips the flag from true to false. There is only one failing case.
            isFirstNameChecked = !isFirstNameChecked;
        }
        return isFirstNameChecked;
    }

    /**
     * check  if last name is valid
     * @return true if lastname has at least 1 character otherwise false
     */
    private boolean checkLastName(){
        boolean isLastNameChecked = true;
        // Same rule as the first name: a name of whitespace only is rejected.
        if(mLastNameTxtV.getText().toString().trim().length()<=0){
            mLastNameTxtV.setError(getString(R.string.invalid_last_name));
            isLastNameChecked = !isLastNameChecked;
        }

        return isLastNameChecked;

    }

    /**
     * check if the school name is valid, adding a newly typed school to the stored schools
     * @return true if school name has atleast one character and, when new, names its type, otherwise false
     */
    private boolean checkSchoolName(){
        boolean isSchoolNameChecked = false;
        String schoolName = mSchoolsTxtV.getText().toString().trim();
        if(schoolName.length()>0){

            // newSchoolName starts true and is set to false when a suggestion is picked, so only
            // typed names are added to the stored lists.
            if(newSchoolName){
                FirebaseFirestore db = FirebaseFirestore.getInstance();
                final Map<String, Object> schools = new HashMap<>();
                //if the name of the school has the word primary then it must be a primary school
                if(schoolName.contains("Primary") || schoolName.contains("primary") ){
                    mPrimarySchools.add(schoolName);
                    // The new name is added to the stored list, which keeps every other school
                    // even when the local list has not been downloaded, and holds each name once.
                    schools.put("Zimbabwean Schools", FieldValue.arrayUnion(schoolName));
                    db.document(PRMARY_SCHOOLS_PATH).set(schools, SetOptions.merge()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG,"Successfully added new primary school");
                        }
                    });
                }
                //assume the school is a secondary school
                else if(schoolName.contains("Secondary") || schoolName.contains("secondary")
                        || schoolName.contains("high") || schoolName.contains("High")
                        || schoolName.contains("College") || schoolName.contains("college")){
                    mSecondarySchools.add(schoolName);
                    schools.put("Zimbabwean Schools", FieldValue.arrayUnion(schoolName));
                    db.document(SECONDARY_SCHOOLS_PATH).set(schools, SetOptions.merge()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            Log.d(TAG,"Successfully added new primary school");
                        }
                    });

                }else{
                    //show an error asking to state whether the school is primary or secondary
                    mSchoolsTxtV.setError("Please state whether school is Primary or Secondary");
                    // Return at once so the error stays shown and nothing is written for a name of
                    // unknown type.
                    isSchoolNameChecked = false;
                    return isSchoolNameChecked;
                }

            }

            isSchoolNameChecked = true;
        }else{
            mSchoolsTxtV.setError(getString(R.string.invalid_school_name));
        }

        return isSchoolNameChecked;
    }

    /**
     * check if the phone number entered is valid
     * @return True if phone number entered is valid otherwise false
     */
    private boolean checkPhoneNumber(){
        boolean isPhoneNumberChecked = true;
        // Trim first, so a field holding only spaces counts as empty.
        if(mPhoneNumberTxtV.getText().toString().trim().length()==0){
            mPhoneNumberTxtV.setError(getString(R.string.invalid_phone_number));
            if(isPhoneNumberChecked){
                isPhoneNumberChecked = false;
            }
        }
        //verify that the first character in the phone number string is "+"
        else if(!mPhoneNumberTxtV.getText().toString().substring(0,1).equals("+")){
            mPhoneNumberTxtV.setError(getString(R.string.invalid_country_code));
            if(isPhoneNumberChecked){
                isPhoneNumberChecked = false;
            }
        }


        return isPhoneNumberChecked;
    }

    /**
     *sends a verification code to the phone number in the field .Firebase auth will call onVerificationFailed()
     *  or onVerificationCompleted()
     *
     */
    private void sendVerificationCode(){

        // The checks run left to right and stop at the first failure, so checkSchoolName, which
        // can write a new school to Firestore, runs only after the name and phone fields pass. Its
        // write happens before the phone number is verified, so the school is stored even if
        // verification later fails.
        if(checkFirstName() && checkLastName() && checkPhoneNumber() && checkSchoolName()){
            //activate the progress bar while waiting for verification code
            mVerificationProgress.setMessage(getString(R.string.waiting_to_detect_msg));
            mVerificationProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mVerificationProgress.setIndeterminate(true);
            mVerificationProgress.show();

            // The untrimmed field text is sent. The 4000 ms value is the auto-retrieval timeout, 4
            // seconds.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    mPhoneNumberTxtV.getText().toString(), //phone number to be verified
                    4000L, //how long the verification phase should be
                    TimeUnit.MILLISECONDS, //the time unit for the timeout
                    this,
                    new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                        @Override
                        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                            // The dialog stays open through sign-in and the user write, and is
                            // dismissed only when the user document is saved.
                            mVerificationProgress.setMessage("Creating account...");
                            signInWithPhoneAuthCredential(phoneAuthCredential);
                        }

                        @Override
                        public void onVerificationFailed(FirebaseException e) {
                            // Dismiss before showing the alert so the spinner does not sit behind
                            // it.
                            mVerificationProgress.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity);
                            builder.setMessage(getString(R.string.code_not_received));
                            //resend the code again
                            builder.setPositiveButton(R.string.alert_dialogue_send_code_again, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Resending calls sendVerificationCode again, so all field
                                    // checks, including the school write, run again.
                                    sendVerificationCode();
                                }
                            });
                            //give the user a chance to edit the phone number
                            builder.setNegativeButton(R.string.alert_dialogue_edit_number, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });

                            builder.show();

                        }
                    }
            );

        }

    }

    /**
     * add a new user to the firebase firestore server
     * @param newuser User object to be added
     */
    private void addNewUserToFireStore(final User newuser){

        FirebaseUser firebaseUser = mAuth.getCurrentUser();

        UserProfileChangeRequest profileUpdates =
                new UserProfileChangeRequest.Builder()
                .setDisplayName(newuser.getFirstName()+" "+newuser.getLastName())
                        .setPhotoUri(null)
                        .build();

        // The profile update runs alongside the Firestore write below, and neither waits for the
        // other.
        firebaseUser.updateProfile(profileUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "User profile updated.");
                        }
                    }
                });

        //create a reputation object for the user
        String[] olevelArray = getResources().getStringArray(R.array.o_level_subjects);
        String[] alevelArray = getResources().getStringArray(R.array.a_level_subjects);
        String[] grade7Array = getResources().getStringArray(R.array.grade_7_subjects);

        Map<String,Object> olevelRep = new HashMap<>();
        Map<String,Object> alevelRep = new HashMap<>();
        Map<String,Object> grade7Rep = new HashMap<>();

        //initialise the reputation values for o-level subjects in the reputation map
        for(String currOlevelSubject :olevelArray){
            // Every subject starts at reputation 0. A subject listed twice in the array collapses
            // into a single key.
            olevelRep.put(currOlevelSubject,0);
        }
        //initialise the reputation values for a-level subjects in the reputation map
        for(String currAlevelSubject :alevelArray){
            alevelRep.put(currAlevelSubject,0);
        }
        //initialise the reputation values for grade 7 subjects in the reputation map
        for(String currGrade7Subject :grade7Array){
            grade7Rep.put(currGrade7Subject,0);
        }

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        final Map<String, Object> user = new HashMap<>();

        user.put("first name",newuser.getFirstName());
        user.put("last name",newuser.getLastName());
        user.put("phone number",newuser.getPhoneNumber());
        user.put("school",newuser.getSchool());
        user.put("uid",newuser.getUid());
        user.put("reputation",newuser.getReputation());
        user.put("imageUrl",newuser.getImageUrl());

        user.put("oLevelReputation",olevelRep);
        user.put("aLevelReputation",alevelRep);
        user.put("grade7Reputation",grade7Rep);

        // The document id is the auth uid. Signing in again with the same number finds the
        // existing user document and updates its details, keeping the reputation earned so far.
        final DocumentReference userDocument = db.collection(USERS_PATH).document(newuser.getUid());
        userDocument.get().continueWithTask(new Continuation<DocumentSnapshot, Task<Void>>() {
            @Override
            public Task<Void> then(@NonNull Task<DocumentSnapshot> task) {
                if (task.getResult().exists()) {
                    user.remove("reputation");
                    user.remove("oLevelReputation");
                    user.remove("aLevelReputation");
                    user.remove("grade7Reputation");
                }
                return userDocument.set(user, SetOptions.merge());
            }
        })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "User added successfully written!");
                //dismiss the progress bar
                mVerificationProgress.dismiss();
                // The custom attribute reads as "first last :school", for example "Ann Moyo :Hill
                // High".
                Answers.getInstance().logLogin(new LoginEvent()
                        .putSuccess(true)
                        .putCustomAttribute("name",
                                newuser.getFirstName()+" "+newuser.getLastName()
                                +" :"+newuser.getSchool())
                );


                //start the front page activity
                Intent openFrontPage = new Intent(LoginActivity.this,FrontPageActivity.class);
                startActivity(openFrontPage);
                // Finish so the back button does not return to the login screen after the front
                // page opens.
                thisActivity.finish();

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d(TAG, "Error adding user", e);
                //keep a log of the new error
                Log.e(TAG,"Failed to add user",e);
                mVerificationProgress.dismiss();
                Toast.makeText(thisActivity, R.string.add_user_err, Toast.LENGTH_SHORT).show();
            }
        });

    }


    private void signInWithPhoneAuthCredential(PhoneAuthCredential phoneAuthCredential){
        mAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if(task.isSuccessful()){
                    String firstName = mFirstNameTxtV.getText().toString().trim();
                    String lastName = mLastNameTxtV.getText().toString().trim();
                    String phoneNumber = mPhoneNumberTxtV.getText().toString().trim();
                    String school = mSchoolsTxtV.getText().toString().trim();
                    // The uid is read only after sign-in succeeds, when a current user exists.
                    String uid = mAuth.getUid().toString();
                    //create a user object and add it to cloud firestore
                    User newUser = new User();
                    newUser.setFirstName(firstName);
                    newUser.setLastName(lastName);
                    newUser.setPhoneNumber(phoneNumber);
                    newUser.setUid(uid);
                    newUser.setSchool(school);
                    // A new user always starts with overall reputation 0.
                    newUser.setReputation(0);

                    //add user data to shared preferences
                    SharedPreferences sharedPreferences = getSharedPreferences(
                            getString(R.string.shared_preferences_file), Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("firstName", firstName);
                    editor.putString("lastName", lastName);
                    editor.putString("phoneNumber", phoneNumber);
                    editor.putString("uid", uid);
                    editor.putString("school", school);
                    // commit() writes synchronously, so the stored profile is on disk before the
                    // Firestore write and the front page start.
                    editor.commit();

                    // The Firestore write reads mAuth.getCurrentUser(), so it must come after the
                    // successful sign-in above.
                    addNewUserToFireStore(newUser); // add user to cloud firestore
                    Log.d(TAG,"signInWithCredential:success");

                }else{
                    Log.w(TAG,"signInWithCredential:failure",task.getException());
                    mVerificationProgress.dismiss();
                    Toast.makeText(thisActivity, R.string.code_not_received, Toast.LENGTH_SHORT).show();
                    if(task.getException() instanceof FirebaseAuthInvalidCredentialsException){
                        //invalid verification code
                    }

                }

            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Finish first, then let the default handling return its result.
        return super.onSupportNavigateUp();
    }
}

/*
 * Builds the user's profile screen: the signed-in user's display name, a school name kept in
 * shared preferences, the profile photo, a points figure for each O Level subject and their total.
 * onCreateView binds every view and then calls populateReputationPoints, which waits half a
 * second, loads the photo and reads the user's Firestore document. The read's callback walks the
 * o_level_subjects string array, uses a switch to put each subject's points into its TextView, and
 * sums them. The static helpers handle choosing a new picture: chooseImageFromGallery checks the
 * storage-read permission and launches an image chooser only when that permission is already held.
 * The chooser's result goes back to the passed activity under PICK_IMAGE.
 */
package com.example.tapiwa.zimsecprep.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class ProfileFragment extends Fragment
{
    private ImageView profileImage, editImageBtn, infoBtn;
    private TextView  overallReputationTxtV, displayNameTxtV, schooNameTxtV;
    /**
     * Read only for the "school" key. Nothing in this class writes to it.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Both clients are fetched in onCreateView, so they are null until the view has been created.
     */
    private FirebaseAuth mAuth;
    private FirebaseFirestore db;

    /**
     * Request code for the image chooser. Because the chooser is started on the activity, its
     * result arrives in that activity's onActivityResult with this value, not in this fragment.
     */
    private static final int PICK_IMAGE = 1001;
    /**
     * Request code shared by the direct permission request and the one made from showDialog's
     * button. The answer goes to the activity's onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1002;

    /**
     * Field of the user document whose value is a map from subject name to points.
     */
    private String O_LEVEL_DB_REF = "oLevelReputation";
    /**
     * Filled from a string resource in onCreateView, so it is null before then. The Firestore read
     * puts it directly in front of the user id to form the document path.
     */
    private String USERS_DB_REF ;

    /**
     * Each subject TextView is bound in onCreateView and filled by the switch in
     * populateReputationPoints. Its value comes from the map entry whose key is that subject's
     * name exactly as written in the switch's case labels.
     */
    private TextView
            All_subjects,

            Mathematics,
            Agriculture,
            Physical_Education,
            General_Science,
            Indigenous_Languages,
            English_Language,
            Heritage_Studies,

            Computer_Science,
            Geography,
            Physics,
            Economic_History,
            Chemistry,
            Biology,
            Additional_Mathematics,
            Pure_Mathematics,
            Statistics,
            History,
            Sociology,

            Family_and_Religious_Studies,
            Business_and_Enterprise_Skills,
            Commerce,
            Commercial_Studies,
            Economics,
            Principles_of_Accounts,

            Building_Technology_and_Design_Forms,
            Design_and_Technology,
            Food_Technology,
            Metal_Technology_and_Design,
            Home_Management_and_Design,
            Technical_Graphics_and_Design,
            Textile_Technology_and_Design,
            Wood_Technology_and_Design,

            Art,
            Dance,
            Musical_and_theatre;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View profileView = inflater.inflate(R.layout.fragment_profile, container, false);

        editImageBtn = profileView.findViewById(R.id.editImageBtn);
        profileImage = profileView.findViewById(R.id.profile_image);

        // "school" is read from this file below, with "Your School" when it was never saved.
        sharedPreferences = getActivity().getSharedPreferences(getString(R.string.shared_preferences_file), Context.MODE_PRIVATE);
        mAuth = FirebaseAuth.getInstance();
        USERS_DB_REF = getActivity().getString(R.string.USERS_REF);

        db = FirebaseFirestore.getInstance();
        Fabric.with(getActivity(), new Crashlytics());

        // The edit button is wired up before the remaining views are bound. It only acts on a tap,
        // so by then every field it touches is set.
        editImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // chooseImageFromGallery returns as soon as it has launched the chooser or raised
                // a permission prompt. The next line therefore runs before any image is picked and
                // redraws the photo from the user's current photo URL.
                chooseImageFromGallery(getActivity());

                loadProfileImage();
            }
        });

        infoBtn = profileView.findViewById(R.id.infoBtn);
        overallReputationTxtV = profileView.findViewById(R.id.reputation_points);
        displayNameTxtV = profileView.findViewById(R.id.display_name);
        schooNameTxtV = profileView.findViewById(R.id.school_name_txtV);


        // Every subject view has to be bound before populateReputationPoints is called, because
        // its callback writes to them without null checks.
        Agriculture = profileView.findViewById(R.id.o_level_agriculture_points);
        Physical_Education = profileView.findViewById(R.id.o_level_physical_education_points);
        General_Science = profileView.findViewById(R.id.o_level_general_science_points);
        Mathematics = profileView.findViewById(R.id.o_level_mathematics_points);
        Indigenous_Languages = profileView.findViewById(R.id.o_level_indigenous_languages_points);
        English_Language = profileView.findViewById(R.id.o_level_english_language_points);
        Heritage_Studies = profileView.findViewById(R.id.o_level_heritage_studies_points);

        Computer_Science = profileView.findViewById(R.id.o_level_computer_science_points);
        Geography = profileView.findViewById(R.id.o_level_geography_points);
        Physics = profileView.findViewById(R.id.o_level_physics_points);
        Economic_History = profileView.findViewById(R.id.o_level_economic_history_points);
        Chemistry = profileView.findViewById(R.id.o_level_chemistry_points);
        Biology = profileView.findViewById(R.id.o_level_biology_points);
        Additional_Mathematics = profileView.findViewById(R.id.o_level_additional_mathematics_points);
        Pure_Mathematics = profileView.findViewById(R.id.o_level_pure_mathematics_points);
        Statistics = profileView.findViewById(R.id.o_level_statistics_points);
        History = profileView.findViewById(R.id.o_level_history_points);
        Sociology = profileView.findViewById(R.id.o_level_sociology_points);

        Family_and_Religious_Studies = profileView.findViewById(R.id.o_level_family_and_religious_studies_points);
        Business_and_Enterprise_Skills = profileView.findViewById(R.id.o_level_business_and_entreprenuership_points);
        Commerce = profileView.findViewById(R.id.o_level_commerce_points);
        Commercial_Studies = profileView.findViewById(R.id.o_level_commercial_studies_points);
        Economics = profileView.findViewById(R.id.o_level_economics_points);
        Principles_of_Accounts = profileView.findViewById(R.id.o_level_principles_of_accounts_points);

        Building_Technology_and_Design_Forms = profileView.findViewById(R.id.o_level_building_and_tech_points);
        Design_and_Technology = profileView.findViewById(R.id.o_level_design_and_tech_points);
        Food_Technology = profileView.findViewById(R.id.o_level_food_technology_points);
        Metal_Technology_and_Design = profileView.findViewById(R.id.o_level_metal_tech_and_design_points);
        Home_Management_and_Design = profileView.findViewById(R.id.o_level_home_management_and_design_points);
        Technical_Graphics_and_Design = profileView.findViewById(R.id.o_level_technical_graphics_and_design_points);
        Textile_Technology_and_Design = profileView.findViewById(R.id.o_level_textile_technology_and_design_points);
        Wood_Technology_and_Design = profileView.findViewById(R.id.o_level_wood_technology_and_design_points);

        Art = profileView.findViewById(R.id.o_level_art_points);
        Dance = profileView.findViewById(R.id.o_level_dance_points);
        Musical_and_theatre = profileView.findViewById(R.id.o_level_musical_and_theatre_points);


        // getCurrentUser() must be non-null here, so this screen expects a signed-in user. A null
        // display name leaves the view empty.
        displayNameTxtV.setText(mAuth.getCurrentUser().getDisplayName());
        schooNameTxtV.setText(sharedPreferences.getString("school","Your School"));

        // Called last, after all TextViews are bound and USERS_DB_REF is set, because the delayed
        // callback reads every one of them.
        populateReputationPoints();

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title and message come from string resources. The single neutral OK button
                // only dismisses the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                alertDialog.setTitle(getString(R.string.how_to_get_points));
                alertDialog.setMessage(getString(R.string.gaining_points_info));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                alertDialog.show();
            }
        });

        return profileView;
    }


    /**
     * Called from the delayed task in populateReputationPoints and again from each edit-button
     * tap.
     */
    private void loadProfileImage()
    {
        // profile picture of the firebase user; failures are ignored
        try {
            // fit() waits until profileImage has been measured before loading. centerCrop then
            // fills the view and trims whatever overflows, keeping the image's proportions.
            Picasso.get().load(mAuth.getCurrentUser().getPhotoUrl())
                    .fit().centerCrop()
                    .into(profileImage);
        }catch (Exception e)
        {
        }
    }

    /**
     * Returns at once. Its work runs about 500 ms later on the thread that created the timer (here
     * the main thread), and that work starts an asynchronous Firestore read whose listener fills
     * the views.
     */
    private void populateReputationPoints()
    {
        // The 500 ms span is shorter than the 1000 ms interval, so the timer acts only as a
        // one-shot delay. All the work is in onFinish, and onTick is left empty.
        new CountDownTimer(500, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // This try covers only the synchronous steps, loading the photo and starting the
                // read. The listener runs later, when the read completes, outside this block.
                try
                {
                    // populating the reputation points
                     loadProfileImage();

                    // The path is USERS_DB_REF followed directly by the user id, with nothing
                    // added between them. A failed read or a missing document leaves every view
                    // with its layout text, and the total is not written.
                    db.document(USERS_DB_REF+ mAuth.getUid()).get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task)
                        {
                            // An unsuccessful task is ignored silently; nothing is retried or
                            // shown.
                            if (task.isSuccessful())
                            {

                                DocumentSnapshot document = task.getResult();
                                if (document.exists())
                                {

                                    // The fragment may have been detached before the read
                                    // finished; then there is no screen to fill.
                                    if (!isAdded())
                                    {
                                        return;
                                    }
                                    // getActivity() is usable here because isAdded() has just
                                    // confirmed the fragment is still attached.
                                    String[] subjects = getActivity().getResources().getStringArray(R.array.o_level_subjects);
                                    // A document without the map shows nothing, and a subject of
                                    // the o_level_subjects array that the map lacks is skipped.
                                    HashMap<String,Object> mp =   (HashMap<String, Object>) document.getData().get(O_LEVEL_DB_REF);
                                    if (mp == null)
                                    {
                                        return;
                                    }
                                    // Holds the running total over every array subject present in
                                    // the map, including any subject that has no case in the
                                    // switch. Each value's text must parse as an int: Firestore
                                    // whole numbers arrive as Long, whose text parses, while a
                                    // fractional value throws NumberFormatException. Example:
                                    // Mathematics 12 and Biology 30 give 42.
                                    int overrallReputation  = 0 ;
                                    // The array sets both the order and which keys are looked at.
                                    // A map key that is not in the array is neither shown nor
                                    // counted.
                                    for (String SUBJECT: subjects)
                                    {
                                        // A subject without an entry is skipped for both its view
                                        // and the sum, so its TextView keeps its layout text.
                                        if (mp.get(SUBJECT) == null)
                                        {
                                            continue;
                                        }

                                        // Case labels must match the array entries character for
                                        // character. An entry with no matching case updates no
                                        // view but is still added to the total below.
                                        switch (SUBJECT){
                                            case "Mathematics":
                                                Mathematics.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Agriculture":
                                                Agriculture.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Physical Education and Sport and Mass Display":
                                                Physical_Education.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "General Science":
                                                General_Science.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Indigenous Languages":
                                                Indigenous_Languages.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "English Language":
                                                English_Language.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Heritage Studies":
                                                Heritage_Studies.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Computer Science":
                                                Computer_Science.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Geography":
                                                Geography.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Physics":
                                                Physics.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Chemistry":
                                                Chemistry.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Biology":
                                                Biology.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Additional Mathematics":
                                                Additional_Mathematics.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Pure Mathematics":
                                                Pure_Mathematics.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Statistics":
                                                Statistics.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "History":
                                                History.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Sociology":
                                                Sociology.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Economic History":
                                                Economic_History.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Family and Religious Studies":
                                                Family_and_Religious_Studies.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Business and Enterprise Skills":
                                                Business_and_Enterprise_Skills.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Commerce":
                                                Commerce.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Commercial Studies":
                                                Commercial_Studies.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Economics":
                                                Economics.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Principles of Accounts":
                                                Principles_of_Accounts.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Building Technology and Design Forms":
                                                Building_Technology_and_Design_Forms.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Design and Technology":
                                                Design_and_Technology.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Food Technology":
                                                Food_Technology.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Metal Technology and Design":
                                                Metal_Technology_and_Design.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Home Management and Design":
                                                Home_Management_and_Design.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Technical Graphics and Design":
                                                Technical_Graphics_and_Design.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Textile Technology and Design":
                                                Textile_Technology_and_Design.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Wood Technology and Design":
                                                Wood_Technology_and_Design.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Art":
                                                Art.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Dance":
                                                Dance.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Musical and theatre":
                                                Musical_and_theatre.setText(mp.get(SUBJECT).toString());
                                                break;
                                        }

                                        // adding up all the points forcalculating the overall reputation
                                        overrallReputation += Integer.parseInt(mp.get(SUBJECT).toString());
                                    }

                                    // filling the overall reputation textview
                                    overallReputationTxtV.setText(Integer.toString(overrallReputation));

                                }
                            }
                        }
                    });
                }
                catch (Exception err)
                {
                    // The exception's text is built and then dropped, so a failure here leaves the
                    // screen unchanged and shows no message.
                    err.toString();
                }
            }
        }.start();


    }

    // helpers
    public static void chooseImageFromGallery(Activity activity)
    {
        // gallery
        if (checkPermissionREAD_EXTERNAL_STORAGE(activity)) {
            // Two ways to get an image are offered together. ACTION_GET_CONTENT is the chooser's
            // main intent, and ACTION_PICK on the external image store is added through
            // EXTRA_INITIAL_INTENTS, so both appear in one list.
            Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getIntent.setType("image/*");

            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");

            Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { pickIntent });

            // calling the parent activity... passing it the image chooser intent so that a photo can be chosen
            activity.startActivityForResult(chooserIntent, PICK_IMAGE);
        }
        else
        {
            // Also shown right after the permission prompt or rationale dialog has just been
            // raised, because the check returns false without waiting for the answer. The user has
            // to tap again once access is granted.
            Toast.makeText(activity, "You need access to media Gallery to choose images", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true below Android M, where permissions are granted at install time, or when the
     * permission is already held. Otherwise it raises a request and returns false straight away.
     * On M and above, context must be an Activity, or the casts below throw ClassCastException.
     */
    public static boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED)
            {
                // When the system reports that a rationale should be shown, the explanation dialog
                // comes first. Its button then makes the same request.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage", context,
                            Manifest.permission.READ_EXTERNAL_STORAGE);


                } else {
                    // The user's answer is not seen here; it arrives later in the activity under
                    // MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE.
                    ActivityCompat
                            .requestPermissions(
                                    (Activity) context,
                                    new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else
            {
                return true;
            }

        } else {
            return true;
        }
    }

    /**
     * Builds a cancelable dialog with a fixed title and message. "Give permission" requests the
     * passed permission under the shared request code, and Cancel only closes the dialog.
     */
    public static void showDialog(final String msg, final Context context, final String permission) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Access to Gallery Permission");
        alertBuilder.setMessage("Permission is necessary to select an image");
        alertBuilder.setPositiveButton("Give permission",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // context must be an Activity for this cast to succeed, matching the requirement
                // in checkPermissionREAD_EXTERNAL_STORAGE.
                ActivityCompat.requestPermissions((Activity) context, new String[] { permission },
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        alertBuilder.setCancelable(true);
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

}

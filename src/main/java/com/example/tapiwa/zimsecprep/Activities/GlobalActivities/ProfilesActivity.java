/*
 * Shows a user's profile screen: the user id, image URL and display name come from the launching
 * intent, and the school name comes from shared preferences. The image loads through Picasso, and
 * a Firestore user document is fetched asynchronously. That document's "oLevelReputation" map
 * gives per-subject points, which are written into matching text views and summed into an overall
 * total. onCreate must bind every view and set the database handle, path prefix and id before the
 * fetch starts, because the completion callback writes into those fields. Static helpers open an
 * image chooser once the runtime read-storage permission is held; otherwise they request it, first
 * showing an explanation dialog when Android asks for one.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.example.tapiwa.zimsecprep.Font;
import com.example.tapiwa.zimsecprep.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

/**
 * Profile activity; all state is held in instance fields filled in onCreate and read later by the
 * Firestore callback.
 */
public class ProfilesActivity extends AppCompatActivity {

   private ImageView editImageBtn;
    private Toolbar mToolBar;
    /**
     * Taken from the "uid" intent extra and appended to USERS_DB_REF to form the document path; it
     * is null when the extra is absent.
     */
    private String UID;
    private String profileUrl;
    /**
     * Field name inside the user document whose value is read as a map from subject name to
     * points.
     */
    private String O_LEVEL_DB_REF = "oLevelReputation";
    /**
     * Read from a string resource in onCreate and joined to UID with plain concatenation, so no
     * separator is added between them and the resource text alone decides the path shape.
     */
    private String USERS_DB_REF;
    private String displayName;
    private FirebaseFirestore db;
    /**
     * Request code attached to the chooser, so the picked image comes back to the calling
     * activity's result handler under this number.
     */
    private static final int PICK_IMAGE = 1001;
    private ImageView profileImage;
    private TextView overallReputationTxtV;
    private TextView displayNameTxtV;
    private TextView schooNameTxtV;
    /**
     * Request code for the storage permission, used both by the direct request and by the dialog's
     * request.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1002;
    /**
     * Opened in onCreate and read there only for the "school" entry.
     */
    private SharedPreferences sharedPreferences;
    /**
     * One view per subject, filled by the switch in populateReputationPoints when the stored map
     * has that subject.
     */
    private TextView Agriculture,Physical_Education,General_Science,Mathematics,Indigenous_Languages,English_Language,Heritage_Studies,Computer_Science,
            Geography,Physics,Economic_History,Chemistry,Biology,Additional_Mathematics,Pure_Mathematics,Statistics,History,Sociology,Principles_of_Accounts,
            Family_and_Religious_Studies,Business_and_Enterprise_Skills,Commerce,Commercial_Studies,Economics,Building_Technology_and_Design_Forms,Design_and_Technology,Food_Technology,
            Wood_Technology_and_Design,Metal_Technology_and_Design,Home_Management_and_Design,Technical_Graphics_and_Design,
            Textile_Technology_and_Design,Art,Dance,Musical_and_theatre,All_subjects;
    private ImageView infoBtn;


    /**
     * Order matters here: the toolbar must be installed before getSupportActionBar() is used, and
     * every view and field must be bound before populateReputationPoints() starts the fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profiles);

        mToolBar = findViewById(R.id.profile_activity_toolbar);
        setSupportActionBar(mToolBar);
        // getSupportActionBar() returns the toolbar set on the line above, so these calls act on
        // it and turn on the up arrow handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each getStringExtra returns null when the launching intent lacks that key.
        UID = getIntent().getStringExtra("uid");
        profileUrl = getIntent().getStringExtra("profileUrl");
        displayName = getIntent().getStringExtra("displayName");

        // Starts Crashlytics through Fabric for this activity.
        Fabric.with(this, new Crashlytics());
        profileImage = findViewById(R.id.profile_image1);
        // Private preferences file named by a string resource; the same file name must be used
        // wherever "school" is written.
        sharedPreferences = getSharedPreferences(getString(R.string.shared_preferences_file), Context.MODE_PRIVATE);
        USERS_DB_REF = getString(R.string.USERS_REF);
        db = FirebaseFirestore.getInstance();
        overallReputationTxtV = findViewById(R.id.reputation_points1);
        displayNameTxtV = findViewById(R.id.display_name1);
        schooNameTxtV = findViewById(R.id.school_name_txtV1);
        // The subject views are bound one by one, so each new subject needs a view id here, a
        // field above and a case in the switch below.
        Agriculture = findViewById(R.id.o_level_agriculture_points1);
        Physical_Education  = findViewById(R.id.o_level_physical_education_points1); //Physical Education and Sport and Mass Display
        General_Science  = findViewById(R.id.o_level_general_science_points1);
        Mathematics  = findViewById(R.id.o_level_mathematics_points1);
        Indigenous_Languages  = findViewById(R.id.o_level_indigenous_languages_points1);
        English_Language  = findViewById(R.id.o_level_english_language_points1);
        Heritage_Studies  = findViewById(R.id.o_level_heritage_studies_points1);
        Computer_Science  = findViewById(R.id.o_level_computer_science_points1);
        Geography  = findViewById(R.id.o_level_geography_points1);
        Physics  = findViewById(R.id.o_level_physics_points1);
        Economic_History  = findViewById(R.id.o_level_economic_history_points1);
        Chemistry  = findViewById(R.id.o_level_chemistry_points1);
        Biology  = findViewById(R.id.o_level_biology_points1);
        Additional_Mathematics  = findViewById(R.id.o_level_additional_mathematics_points1);
        Pure_Mathematics  = findViewById(R.id.o_level_pure_mathematics_points1);
        Statistics  = findViewById(R.id.o_level_statistics_points1);
        History  = findViewById(R.id.o_level_history_points1);
        Sociology  = findViewById(R.id.o_level_sociology_points1);
        Principles_of_Accounts  = findViewById(R.id.o_level_principles_of_accounts_points1);
        Family_and_Religious_Studies  = findViewById(R.id.o_level_family_and_religious_studies_points1);
        Business_and_Enterprise_Skills  = findViewById(R.id.o_level_business_and_entreprenuership_points1);
        Commerce  = findViewById(R.id.o_level_commerce_points1);
        Commercial_Studies  = findViewById(R.id.o_level_commercial_studies_points1);
        Economics  = findViewById(R.id.o_level_economics_points1);
        Building_Technology_and_Design_Forms  = findViewById(R.id.o_level_building_and_tech_points1);
        Design_and_Technology  = findViewById(R.id.o_level_design_and_tech_points1);
        Food_Technology  = findViewById(R.id.o_level_food_technology_points1);
        Metal_Technology_and_Design  = findViewById(R.id.o_level_metal_tech_and_design_points1);
        Home_Management_and_Design  = findViewById(R.id.o_level_home_management_and_design_points1);
        Technical_Graphics_and_Design  = findViewById(R.id.o_level_technical_graphics_and_design_points1);
        Textile_Technology_and_Design  = findViewById(R.id.o_level_textile_technology_and_design_points1);
        Wood_Technology_and_Design  = findViewById(R.id.o_level_wood_technology_and_design_points1);
        Art  = findViewById(R.id.o_level_art_points1);
        Dance  = findViewById(R.id.o_level_dance_points1);
        Musical_and_theatre  = findViewById(R.id.o_level_musical_and_theatre_points1);

        // Needs profileUrl from the intent, so it runs after the extras are read.
        loadProfileImage();
        displayNameTxtV.setText(displayName);
        // Falls back to the literal "Your School" when no "school" key is stored.
        schooNameTxtV.setText(sharedPreferences.getString("school", "Your School"));

        // The title is set on the toolbar itself after it became the action bar, wrapped in a span
        // so the whole string uses the asset font.
        SpannableString s = new SpannableString(getString(R.string.profile));
        // The span draws the title in the font file from assets.
        s.setSpan(new Font.AssetFontSpan(this), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mToolBar.setTitle(s);

        // Runs last so that every field the callback touches is already set.
        populateReputationPoints();

    }

    /**
     * Loads the intent's image URL into the round profile view; fit() waits for the view's
     * measured size and centerCrop() fills it, cropping the overflow.
     */
    private void loadProfileImage() {

        try {
            // Any exception thrown while building the request is swallowed, leaving the layout's
            // default image.
            Picasso.get().load(profileUrl).fit().centerCrop().into(profileImage);
        }catch (Exception e){

        }
    }

    /**
     * Fetches the user document and fills the subject views and total in the completion callback,
     * which runs later on the main thread; this method itself returns before any data arrives.
     */
    private void populateReputationPoints() {

        try {
            // The try only covers building and starting the request; code inside the listener runs
            // after this block has exited, so its exceptions are not caught here.
            db.document(USERS_DB_REF + UID).get()
                    .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            // On a failed task nothing is changed, so every view keeps its layout
                            // text.
                            if(task.isSuccessful()){

                                // getResult() is safe to read here because the task succeeded.
                                DocumentSnapshot document = task.getResult();
                                if (document.exists()) {

                                    // The resource array decides which keys are read and in what
                                    // order; keys in the stored map that are not in this array are
                                    // ignored.
                                    String[] subjects = getResources().getStringArray(R.array.o_level_subjects);
                                    // The cast assumes the field's value is a map; getData() is
                                    // not null here because exists() was true.
                                    HashMap<String, Object> mp = (HashMap<String, Object>) document.getData().get(O_LEVEL_DB_REF);
                                    // A document without the map shows nothing, as a missing one
                                    // does.
                                    if (mp == null) {
                                        return;
                                    }
                                    // Example: a map holding Mathematics 12 and Physics 5 sets the
                                    // Mathematics view to "12", the Physics view to "5", and the
                                    // total to 17.
                                    int overrallReputation = 0;
                                    // Each array entry is looked up once per pass; a name repeated
                                    // in the array would be added to the total twice.
                                    for( String SUBJECT : subjects){

                                        // A subject the map lacks keeps its view's default and adds
                                        // nothing to the total.
                                        if (mp.get(SUBJECT) == null) {
                                            continue;
                                        }

                                        // Java string switch matches with equals(), so each case
                                        // must match the array entry exactly, including spaces and
                                        // letter case.
                                        switch (SUBJECT){

                                            case "Mathematics":
                                                Mathematics.setText(mp.get(SUBJECT).toString());
                                                break;
                                            case "Agriculture":
                                                Agriculture.setText(mp.get(SUBJECT).toString());
                                                break;
                                            // The stored key is the full subject name, while its
                                            // field uses a shorter name.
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
                                            // Matched with a lowercase "theatre", as the array
                                            // entry must be spelled.
                                            case "Musical and theatre":
                                                Musical_and_theatre.setText(mp.get(SUBJECT).toString());
                                                break;
                                            // Names with no case here still count toward the total
                                            // below.
                                            default:
                                                break;
                                        }

                                        // Every stored subject in the array is added to the total,
                                        // even ones that fall to the default branch and have no
                                        // view; each value's string form must parse as a whole
                                        // number, so a non-integer value throws inside this
                                        // callback.
                                        overrallReputation += Integer.parseInt(mp.get(SUBJECT).toString());
                                    }
                                    // Written once after the loop; when the map holds none of the
                                    // listed subjects, the total shows 0.
                                    overallReputationTxtV.setText(Integer.toString(overrallReputation));
                                }
                            }
                        }
                    });
        }catch (Exception e){
            // The exception is turned into a string and discarded, so a failure to start the
            // request leaves the screen unchanged.
            e.toString();
        }

    }

    /**
     * Static so any activity can start the picker; the passed activity receives the result, and
     * the permission request, if one is needed, is made through it.
     */
    public static void chooseImageFromGallery(Activity activity) {

        // When this returns false, a request or dialog has already been started, but this method
        // does not wait for the answer; the user has to trigger it again after granting.
        boolean galleryPermissionGiven = checkPermissionREAD_EXTERNAL_STORAGE(activity);
        if (galleryPermissionGiven) {

            // GET_CONTENT with an image type lets any content provider offer images.
            Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
            getIntent.setType("image/*");

            // PICK against external media is added as an extra option, so the chooser lists
            // gallery apps next to the GET_CONTENT handlers.
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setType("image/*");

            // The chooser is built around the GET_CONTENT intent, and EXTRA_INITIAL_INTENTS puts
            // the PICK intent at the front of the list.
            Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

            // The result arrives in the activity's onActivityResult under PICK_IMAGE.
            activity.startActivityForResult(chooserIntent, PICK_IMAGE);

        } else {
            // Shown even when a permission request has just been started, since that request is
            // still pending.
            Toast.makeText(activity, "You need access to media Gallery to choose images", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true below API 23, where permissions are granted at install, and on newer versions
     * only when READ_EXTERNAL_STORAGE is already held. Otherwise it starts either the rationale
     * dialog or a direct request and returns false at once. The context must be an Activity, or
     * the casts throw.
     */
    public static boolean checkPermissionREAD_EXTERNAL_STORAGE(final Context context) {
        int currentAPIVersion = Build.VERSION.SDK_INT;
        if (currentAPIVersion >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Android asks for a rationale after the user has denied the permission before; in
                // that case the explanation dialog is shown first.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showDialog("External storage", context, Manifest.permission.READ_EXTERNAL_STORAGE);

                } else {
                    // Direct request with no explanation; the answer goes to the activity's
                    // permission callback under MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE.
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }
                return false;
            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    /**
     * Builds and shows an explanation dialog whose positive button requests the given permission;
     * the context must be an Activity for that request to cast.
     */
    public static void showDialog(final String msg, final Context context, final String permission) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setCancelable(true);
        alertBuilder.setTitle("Access to Gallery Permission");
        alertBuilder.setMessage("Permission is necessary to select an image");
        alertBuilder.setPositiveButton("Give permission",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the same request code as the direct request, so one permission
                        // callback handles both paths.
                        ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; no request is made, and the picker stays
                    // unavailable until asked again.
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel dialog
                    }
                });
        alertBuilder.setCancelable(true);
        // create() then show() displays the dialog at once on the given context's window.
        AlertDialog alert = alertBuilder.create();
        alert.show();
    }

    /**
     * Up navigation ends this activity and returns to whichever screen started it; super still
     * runs for its default handling.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return super.onSupportNavigateUp();
    }
}

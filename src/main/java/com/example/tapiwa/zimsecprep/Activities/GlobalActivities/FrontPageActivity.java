package com.example.tapiwa.zimsecprep.Activities.GlobalActivities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;

import com.example.tapiwa.zimsecprep.Fragments.FrontPageFragment;
import com.example.tapiwa.zimsecprep.Fragments.ProfileFragment;
import com.example.tapiwa.zimsecprep.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

/**
 * The screen after sign-up: one tab holds the front page with the level cards, the other the
 * user's own profile.
 */
public class FrontPageActivity extends AppCompatActivity {

    /**
     * Request code of ProfileFragment's image chooser, whose result comes back to this activity.
     */
    private static final int PICK_IMAGE = 1001;

    private TabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_front_page);

        mTabLayout = (TabLayout) findViewById(R.id.front_page_tabs);
        // Only real selection changes swap the fragment. Tapping the tab that is already selected
        // does nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        showTab(mTabLayout.getSelectedTabPosition());
    }

    //the first tab shows the front page, the second the profile
    private void showTab(int position) {
        // Any position other than 0 shows the profile. A new fragment is built on every call, so
        // nothing from the previously shown tab carries over.
        Fragment fragment = position == 0 ? new FrontPageFragment() : new ProfileFragment();
        getFragmentManager().beginTransaction().replace(R.id.front_page_container, fragment).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without an intent leaves the profile as it is.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            //the picked image becomes the user's photo, and the profile is shown again to load it
            UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                    .setPhotoUri(data.getData())
                    .build();
            FirebaseAuth.getInstance().getCurrentUser().updateProfile(profileUpdates)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Rebuilds whichever tab is selected when the update finishes, so
                                // the fresh fragment loads the new photo. A failed update changes
                                // nothing on screen.
                                showTab(mTabLayout.getSelectedTabPosition());
                            }
                        }
                    });
        }
    }
}

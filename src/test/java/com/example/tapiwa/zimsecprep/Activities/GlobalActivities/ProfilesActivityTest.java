/*
 * Checks ProfilesActivity, opened either from the asker's name on a question or directly with only
 * a uid extra. It must show the display name, the points for each subject and their total as
 * reputation, and set a background on the profile image.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProfilesActivityTest {

    @Test
    public void askersNameOpensTheirProfileWithTheirPointsPerSubjectAndTotal() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        // Two questions in two subjects give 5 points each, so each subject shows 5 and the total
        // reads 10.
        ask(oLevel, "History", "Who was Mbuya Nehanda?");
        ask(oLevel, "Sociology", "What is a nuclear family?");
        Activity question = openQuestion(openOLevel(signUp("Ben")), "History", "Who was Mbuya Nehanda?");

        click(question, R.id.answered_who_asked);
        Activity profile = AppHost.next(question);

        assertTrue(profile instanceof ProfilesActivity);
        assertEquals("Ann Moyo", text(profile, R.id.display_name1));
        assertEquals("5", text(profile, R.id.o_level_history_points1));
        assertEquals("5", text(profile, R.id.o_level_sociology_points1));
        assertEquals("10", text(profile, R.id.reputation_points1));
        // Only that some background drawable was set is checked, not which one.
        assertNotNull(((ImageView) profile.findViewById(R.id.profile_image1)).getBackground());
    }

    @Test
    public void aSubjectMissingFromTheStoredPointsIsLeftOut() throws Exception {
        signUp("Ann");
        String uid = uid();
        Map<String, Object> user = read("users/" + uid);
        // The user document is rewritten so that oLevelReputation holds just History at 4,
        // replacing the zeroed map written at sign-up.
        user.put("oLevelReputation", Collections.singletonMap("History", 4));
        FirebaseFirestore.getInstance().document("users/" + uid).set(user);
        AppHost.idle();

        // The activity is started with the uid alone and no displayName extra, and the points must
        // still be filled in.
        Activity profile = AppHost.start(new Intent(RuntimeEnvironment.getApplication(),
                ProfilesActivity.class).putExtra("uid", uid));

        assertEquals("4", text(profile, R.id.o_level_history_points1));
        // The total is summed from the single entry present, so subjects absent from the map add
        // nothing.
        assertEquals("4", text(profile, R.id.reputation_points1));
    }
}

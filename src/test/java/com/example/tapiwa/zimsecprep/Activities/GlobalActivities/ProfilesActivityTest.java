package com.example.tapiwa.zimsecprep.Activities.GlobalActivities;

import android.app.Activity;
import android.widget.ImageView;

import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProfilesActivityTest {

    @Test
    public void askersNameOpensTheirProfileWithTheirPointsPerSubjectAndTotal() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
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
        assertNotNull(((ImageView) profile.findViewById(R.id.profile_image1)).getBackground());
    }
}

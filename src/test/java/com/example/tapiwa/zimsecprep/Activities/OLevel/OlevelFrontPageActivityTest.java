package com.example.tapiwa.zimsecprep.Activities.OLevel;

import android.app.Activity;

import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Answers.ViewAnsweredQuestion;
import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OlevelFrontPageActivityTest {

    @Test
    public void listsMathematicsQuestionsFirst() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Mathematics", "What is a prime number?");
        oLevel = openOLevel(signUp("Ben"));

        card(oLevel, R.id.questions_recycler_view, "What is a prime number?").performClick();
        Activity question = AppHost.next(oLevel);
        assertTrue(question instanceof ViewAnsweredQuestion);
    }
}

/*
 * Checks that the preview button on the question form opens a screen that shows the typed short
 * and long forms unchanged, before anything is posted.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Questions;

import android.app.Activity;
import android.widget.TextView;

import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PreviewQuestionActivityTest {

    @Test
    public void previewShowsTheTypedShortAndLongForm() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        click(oLevel, R.id.add_question_fab);
        Activity post = AppHost.next(oLevel);
        type(post, R.id.questions_short_form_editTxt, "How is colour mixed?");
        type(post, R.id.questions_long_form_editTxt, "Which primaries give green paint?");
        select(post, R.id.o_level_subjects_spinner, "Art");

        // A subject is picked as well, so the form is complete when preview is pressed. Only the
        // two text fields are checked on the preview screen.
        click(post, R.id.preview_btn);
        Activity preview = AppHost.next(post);

        assertEquals("How is colour mixed?",
                ((TextView) preview.findViewById(R.id.preview_qstn_short_form_txtV)).getText().toString());
        assertEquals("Which primaries give green paint?",
                ((TextView) preview.findViewById(R.id.preview_qstn_long_form_txtV)).getText().toString());
    }
}

/*
 * Drives the question form opened from the O Level list's add button. Posting writes a document
 * under "O Level/<subject>/Questions" with both forms and the poster's uid and name. That document
 * stores its own id as questionKey, the form closes, and the poster gets 5 points in that subject.
 * The file also checks that a double tap posts only once, and that a missing short form, long form
 * or real subject stops the post.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Questions;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PostQuestionActivityTest {

    @Test
    public void postingWritesTheQuestionUnderItsSubjectAndRewardsThePoster() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        String uid = uid();
        click(oLevel, R.id.add_question_fab);
        Activity post = AppHost.next(oLevel);
        // System.nanoTime() makes the short form unique, because the helper below finds the
        // question by its text among whatever the subject already holds.
        String shortForm = "What is opportunity cost? " + System.nanoTime();
        type(post, R.id.questions_short_form_editTxt, shortForm);
        type(post, R.id.questions_long_form_editTxt, "Explain with an example.");
        select(post, R.id.o_level_subjects_spinner, "Economics");

        click(post, R.id.post_question_btn);

        assertEquals("Posted successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());
        Map<String, Object> question = question("Economics", shortForm);
        assertNotNull(question);
        assertEquals("Explain with an example.", question.get("longForm"));
        assertEquals(uid, question.get("who_asked_uid"));
        assertEquals("Ann Moyo", question.get("who_asked_name"));
        // Reading the document at the path built from questionKey gives back the same map, so
        // questionKey is the document's own id.
        assertEquals(question,
                read("O Level/Economics/Questions/" + question.get("questionKey")));
        assertEquals(5, points(uid, "Economics"));
    }

    @Test
    public void aSecondTapWhileTheFirstPostIsUnderwayPostsNothingMore() throws Exception {
        String shortForm = "What is inflation? " + System.nanoTime();
        Activity post = fillQuestion(openOLevel(signUp("Cal")), "Economics", shortForm);
        String uid = uid();

        View button = post.findViewById(R.id.post_question_btn);
        // One programmatic click is followed by a real down and up touch pair. Only one document
        // with this short form may exist afterwards, and the points must stay at 5, so the second
        // tap must add nothing.
        button.performClick();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Counting starts only after AppHost.idle(), so a late second write would still be caught.
        AppHost.idle();

        int posted = 0;
        for (Map<String, Object> data : documents("O Level/Economics/Questions")) {
            posted += shortForm.equals(data.get("shortForm")) ? 1 : 0;
        }
        assertEquals(1, posted);
        assertEquals(5, points(uid, "Economics"));
    }

    @Test
    public void incompleteQuestionsAreRefusedAndNothingIsWritten() throws Exception {
        Activity oLevel = openOLevel(signUp("Ben"));
        click(oLevel, R.id.add_question_fab);
        Activity post = AppHost.next(oLevel);
        String shortForm = "What is a tariff? " + System.nanoTime();

        // Each missing field is tried in turn with the others filled, so each error is shown on
        // its own field.
        select(post, R.id.o_level_subjects_spinner, "Commerce");
        type(post, R.id.questions_long_form_editTxt, "In full: " + shortForm);
        click(post, R.id.post_question_btn);
        assertEquals(post.getString(R.string.zero_length_question_short_form),
                error(post, R.id.questions_short_form_editTxt));

        type(post, R.id.questions_short_form_editTxt, shortForm);
        type(post, R.id.questions_long_form_editTxt, "");
        click(post, R.id.post_question_btn);
        assertEquals(post.getString(R.string.zero_length_question_long_form),
                error(post, R.id.questions_long_form_editTxt));

        type(post, R.id.questions_long_form_editTxt, "In full: " + shortForm);
        // "All subjects" is not a real subject. It is refused with a toast rather than a field
        // error, and the form stays open.
        select(post, R.id.o_level_subjects_spinner, "All subjects");
        click(post, R.id.post_question_btn);
        assertEquals(post.getString(R.string.no_subject), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        // Nothing may be written under Commerce or under an "All subjects" path.
        assertNull(question("Commerce", shortForm));
        assertNull(question("All subjects", shortForm));
    }

    /**
     * The subject's stored question whose short or long form contains the text, or null.
     */
    private static Map<String, Object> question(String subject, String text) {
        // Scans every document in the subject's Questions collection. String.valueOf turns a
        // missing field into "null" instead of throwing.
        for (Map<String, Object> data : documents("O Level/" + subject + "/Questions")) {
            // The long form is matched too so this can find the question in the incomplete-input
            // test, where the unique text sits inside the long form.
            if (String.valueOf(data.get("shortForm")).contains(text)
                    || String.valueOf(data.get("longForm")).contains(text)) {
                return data;
            }
        }
        return null;
    }
}

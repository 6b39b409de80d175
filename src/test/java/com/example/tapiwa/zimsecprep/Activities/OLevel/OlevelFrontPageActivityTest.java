/*
 * Exercises the O Level questions page: its question list, the subject spinner that reloads it,
 * the search box that filters it, reloading on resume, and the plus button and menu items that
 * start other screens. Each test signs a fresh user up and posts questions through the ask screen
 * with Steps.ask. It then reads the RecyclerView, the latest toast or the next started intent.
 * Questions posted earlier in a test stay visible after a later sign-up, so one user's question
 * can be opened by the next.
 */
package com.example.tapiwa.zimsecprep.Activities.OLevel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.SearchView;

import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Answers.ViewAnsweredQuestion;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Questions.PostQuestionActivity;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Syllabi.OLevelSyllabi;
import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Syllabi.ViewWebView;
import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OlevelFrontPageActivityTest {

    /**
     * Counts the adapter's rows rather than laid-out cards, so no measure or layout pass is
     * needed.
     */
    private int shown(Activity oLevel) {
        return ((RecyclerView) oLevel.findViewById(R.id.questions_recycler_view)).getAdapter()
                .getItemCount();
    }

    /**
     * Sets the query, submitting it only when submit is true, then idles so the filtered list and
     * any toast have arrived before the caller reads them.
     */
    private void search(Activity oLevel, String text, boolean submit) {
        ((SearchView) oLevel.findViewById(R.id.search_question_tab)).setQuery(text, submit);
        AppHost.idle();
    }

    @Test
    public void listsMathematicsQuestionsFirst() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Mathematics", "What is a prime number?");
        // Ben's page is never given a subject, so finding Ann's question shows the page loads
        // Mathematics on its own.
        oLevel = openOLevel(signUp("Ben"));

        card(oLevel, R.id.questions_recycler_view, "What is a prime number?").performClick();
        Activity question = AppHost.next(oLevel);
        assertTrue(question instanceof ViewAnsweredQuestion);
    }

    @Test
    public void theSpinnerReloadsTheChosenSubject() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Mathematics", "How do I factorise x squared minus one?");

        // Dance has no questions, so the list must empty and a toast must name the subject;
        // switching back must reload the earlier Mathematics question.
        select(oLevel, R.id.o_level_spinner, "Dance");
        assertEquals(0, shown(oLevel));
        assertEquals("No Dance questions have been asked yet", ShadowToast.getTextOfLatestToast());

        select(oLevel, R.id.o_level_spinner, "Mathematics");
        card(oLevel, R.id.questions_recycler_view, "How do I factorise x squared minus one?");
    }

    @Test
    public void searchFindsQuestionsSortingAtOrAfterTheText() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Mathematics", "Zeta: what is a logarithm?");
        select(oLevel, R.id.o_level_spinner, "Mathematics");

        // An unsubmitted query already filters, and so does a submitted one.
        search(oLevel, "Zeta", false);
        card(oLevel, R.id.questions_recycler_view, "Zeta: what is a logarithm?");
        search(oLevel, "Zeta: what", true);
        card(oLevel, R.id.questions_recycler_view, "Zeta: what is a logarithm?");
        // "zzz" matches nothing: "Zeta: what is a logarithm?" starts with uppercase Z, which sorts
        // before lowercase z, so no question sorts at or after the text.
        search(oLevel, "zzz", true);
        assertEquals("No Mathematics questions match your search", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEarlierSearchDoesNotReplaceTheNextSubjectsQuestions() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Physics", "What is a vector?");
        ask(oLevel, "Chemistry", "What is a mole?");
        select(oLevel, R.id.o_level_spinner, "Physics");

        ((SearchView) oLevel.findViewById(R.id.search_question_tab)).setQuery("What", true);
        select(oLevel, R.id.o_level_spinner, "Chemistry");

        assertFalse(listed(oLevel, R.id.questions_recycler_view, "What is a vector?"));
        card(oLevel, R.id.questions_recycler_view, "What is a mole?");
    }

    @Test
    public void comingBackReloadsTheChosenSubject() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Mathematics", "What is a matrix?");
        ask(oLevel, "Biology", "What is a cell?");
        // A second page is built from the same intent so that the test holds its controller and
        // can drive pause and resume directly.
        ActivityController<OlevelFrontPageActivity> page = Robolectric.buildActivity(
                OlevelFrontPageActivity.class, oLevel.getIntent()).setup();
        AppHost.idle();
        select(page.get(), R.id.o_level_spinner, "Biology");

        // After the pause and resume, the list must still show Biology, the subject chosen before
        // the pause.
        page.pause().resume();
        AppHost.idle();
        card(page.get(), R.id.questions_recycler_view, "What is a cell?");

        // No idle follows this resume, so anything it queued is still pending when Mathematics is
        // chosen; Biology's question must not reappear.
        page.pause().resume();
        select(page.get(), R.id.o_level_spinner, "Mathematics");
        assertFalse(listed(page.get(), R.id.questions_recycler_view, "What is a cell?"));
    }

    @Test
    public void searchWithAllSubjectsAsksForASubject() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        // Clearing earlier toasts makes the count below cover only this search.
        ShadowToast.reset();

        search(oLevel, "What", true);

        assertEquals(oLevel.getString(R.string.no_subject), ShadowToast.getTextOfLatestToast());
        // Exactly two toasts must have been shown, and the later one must be the no_subject
        // string.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void thePlusButtonAndTheMenuOpenTheirScreens() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));

        click(oLevel, R.id.add_question_fab);
        Intent post = shadowOf(oLevel).getNextStartedActivity();
        assertEquals(PostQuestionActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("O Level", post.getStringExtra("educationLevel"));

        shadowOf(oLevel).clickMenuItem(R.id.o_level_syllabi);
        assertEquals(OLevelSyllabi.class.getName(),
                shadowOf(oLevel).getNextStartedActivity().getComponent().getClassName());
        shadowOf(oLevel).clickMenuItem(R.id.o_level_june_time_table);
        Intent timetable = shadowOf(oLevel).getNextStartedActivity();
        assertEquals(ViewWebView.class.getName(), timetable.getComponent().getClassName());
        // The June timetable reuses the web view screen, with its address in the same
        // "syllabusUrl" extra that the syllabi use.
        assertEquals(oLevel.getString(R.string.o_level_time_table_june),
                timetable.getStringExtra("syllabusUrl"));
        shadowOf(oLevel).clickMenuItem(R.id.o_level_specimen_papers);
        // The specimen papers item must start no activity.
        assertNull(shadowOf(oLevel).getNextStartedActivity());
    }
}

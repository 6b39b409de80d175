/*
 * Covers the screen that shows one question with its answers: the short and long forms, the
 * asker's name, and each answer card with its answerer. Likes and shares are each checked on
 * screen, in the question document and in the asker's subject points. The sums show 2 points per
 * like and 3 per share, on top of the 5 for asking.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Answers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewAnsweredQuestionTest {

    @Test
    public void showsTheQuestionAndItsAnswers() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Biology", "What does a ribosome make?");
        oLevel = openOLevel(signUp("Ben"));
        answer(openQuestion(oLevel, "Biology", "What does a ribosome make?"), "Proteins");

        Activity question = openQuestion(oLevel, "Biology", "What does a ribosome make?");
        // The long form expected here is the short form with "In full: " in front, the way the ask
        // step stores it.
        assertEquals("What does a ribosome make?", text(question, R.id.short_form_answered_questions_txtV));
        assertEquals("In full: What does a ribosome make?", text(question, R.id.long_form_answered_questions_txtV));
        assertEquals("Ann Moyo", text(question, R.id.answered_who_asked));
        View answer = card(question, R.id.answered_questions_recycler_view, "Proteins");
        assertEquals("Ben Moyo", ((TextView) answer.findViewById(R.id.who_answered_name)).getText().toString());
    }

    @Test
    public void likingAndUnlikingMovesTheCountAndTheAskersPoints() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        String asker = uid();
        ask(oLevel, "Geography", "Why do rivers meander?");
        Activity question = openQuestion(openOLevel(signUp("Ben")), "Geography", "Why do rivers meander?");
        // A third user likes the question first, so the stored count already holds 1 before the
        // second user acts.
        click(openQuestion(openOLevel(signUp("Cal")), "Geography", "Why do rivers meander?"), R.id.like_question);

        // The second user's screen was opened before the third user's like, so its count starts at
        // 0. After this tap it reads 1 while the document holds 2. A second tap unlikes, taking
        // both down by one and the asker from 9 points back to 7.
        click(question, R.id.like_question);
        assertEquals("1", text(question, R.id.num_likes));
        assertEquals(2L, read(questionPath(question)).get("num_likes"));
        assertEquals(5 + 2 + 2, points(asker, "Geography"));

        click(question, R.id.like_question);
        assertEquals("0", text(question, R.id.num_likes));
        assertEquals(1L, read(questionPath(question)).get("num_likes"));
        assertEquals(5 + 2, points(asker, "Geography"));
    }

    @Test
    public void sharingFromTheAnswersButtonCountsTheShareRewardsTheAskerAndOffersTheQuestion() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        String asker = uid();
        ask(oLevel, "History", "Who founded Great Zimbabwe?");
        oLevel = openOLevel(signUp("Ben"));
        select(oLevel, R.id.o_level_spinner, "History");
        // The question is opened from the answers icon on its card in the list rather than through
        // openQuestion, so this route to the screen is covered too.
        card(oLevel, R.id.questions_recycler_view, "Who founded Great Zimbabwe?")
                .findViewById(R.id.num_answers_imageView).performClick();
        Activity question = AppHost.next(oLevel);

        // Each share adds one to num_shares and 3 to the asker's points, even when the same user
        // shares twice.
        click(question, R.id.share_question);
        assertEquals("1 shares", text(question, R.id.num_shares_answered_questions_txtV));
        assertEquals(1L, read(questionPath(question)).get("num_shares"));
        assertEquals(5 + 3, points(asker, "History"));
        click(question, R.id.share_question);
        assertEquals("2 shares", text(question, R.id.num_shares_answered_questions_txtV));
        assertEquals(2L, read(questionPath(question)).get("num_shares"));
        assertEquals(5 + 3 + 3, points(asker, "History"));
        // Sharing starts a system chooser that wraps a send intent. The send intent carries the
        // short form as its subject and the long form as its text.
        Intent chooser = shadowOf(question).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Who founded Great Zimbabwe?", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("In full: Who founded Great Zimbabwe?", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}

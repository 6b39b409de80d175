/*
 * Exercises the answer cards under a question through the shared Steps helpers. Users are signed
 * up in turn: one asks, another answers, and a third votes. Each vote is checked in three places:
 * the count on the card, the likes field of the stored answer document and the answerer's subject
 * points. The sums in the asserts spell out the scoring: 10 for answering, 5 for each upvote and
 * minus 2 for each downvote.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Answers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.ProfilesActivity;
import com.example.tapiwa.zimsecprep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnswersAdapterTest {

    @Test
    public void upAndDownVotesMoveTheAnswersLikesAndTheAnswerersPoints() throws Exception {
        ask(openOLevel(signUp("Ann")), "Biology", "What carries oxygen in blood?");
        Activity oLevel = openOLevel(signUp("Ben"));
        // The uid is read right after the second sign-up and before the third, so it names the
        // answerer and not the later voter.
        String answerer = uid();
        answer(openQuestion(oLevel, "Biology", "What carries oxygen in blood?"), "Haemoglobin");
        oLevel = openOLevel(signUp("Cal"));

        Activity question = openQuestion(oLevel, "Biology", "What carries oxygen in blood?");
        View answer = card(question, R.id.answered_questions_recycler_view, "Haemoglobin");
        // Two upvotes in a row from the same user both count: likes go from 1 to 2 and points from
        // 15 to 20, so a second tap does not undo the first.
        tap(answer, R.id.like_answer_btn);
        assertEquals("1", likesShown(answer));
        assertEquals(1L, storedLikes(question));
        assertEquals(10 + 5, points(answerer, "Biology"));
        tap(answer, R.id.like_answer_btn);
        assertEquals("2", likesShown(answer));
        assertEquals(2L, storedLikes(question));
        assertEquals(10 + 5 + 5, points(answerer, "Biology"));

        // The question is reopened so the downvote lands on a freshly bound card. One downvote
        // takes likes from 2 to 1 and points from 20 to 18.
        question = openQuestion(oLevel, "Biology", "What carries oxygen in blood?");
        answer = card(question, R.id.answered_questions_recycler_view, "Haemoglobin");
        tap(answer, R.id.dislike_answer_btn);
        assertEquals("1", likesShown(answer));
        assertEquals(1L, storedLikes(question));
        assertEquals(10 + 5 + 5 - 2, points(answerer, "Biology"));
    }

    @Test
    public void downvotingAnAnswerWithNoLikesChangesNothing() throws Exception {
        // One user both asks and answers here. With no likes, a downvote leaves the count at 0 and
        // the points at 5 + 10, so the minus 2 is not applied either.
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Geography", "What is a watershed?");
        answer(openQuestion(oLevel, "Geography", "What is a watershed?"), "A dividing ridge");

        Activity question = openQuestion(oLevel, "Geography", "What is a watershed?");
        View answer = card(question, R.id.answered_questions_recycler_view, "A dividing ridge");
        tap(answer, R.id.dislike_answer_btn);
        assertEquals("0", likesShown(answer));
        assertEquals(0L, storedLikes(question));
        assertEquals(5 + 10, points(uid(), "Geography"));
    }

    @Test
    public void answerersNameOpensTheirProfile() throws Exception {
        // The answerer's name starts ProfilesActivity with the answerer's uid and display name as
        // extras. The intent is read back from the shadow, not launched.
        Activity oLevel = openOLevel(signUp("Ann"));
        String answerer = uid();
        ask(oLevel, "History", "When did the First Chimurenga start?");
        answer(openQuestion(oLevel, "History", "When did the First Chimurenga start?"), "In 1896");
        oLevel = openOLevel(signUp("Ben"));

        Activity question = openQuestion(oLevel, "History", "When did the First Chimurenga start?");
        tap(card(question, R.id.answered_questions_recycler_view, "In 1896"), R.id.who_answered_name);
        Intent profile = shadowOf(question).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(answerer, profile.getStringExtra("uid"));
        assertEquals("Ann Moyo", profile.getStringExtra("displayName"));
    }

    private static String likesShown(View card) {
        return ((TextView) card.findViewById(R.id.answer_num_likes)).getText().toString();
    }

    /**
     * Reads the likes field of the first document in the question's Answers collection. Each test
     * here posts exactly one answer, so index 0 is that answer. Firestore returns stored whole
     * numbers as Long, hence the 1L and 0L expectations.
     */
    private static Object storedLikes(Activity question) {
        return documents(questionPath(question) + "/Answers").get(0).get("likes");
    }
}

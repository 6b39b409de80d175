/*
 * Checks the reply form opened from an answer card. A reply is stored under "O Level
 * Replies/<subject>/Answers/<answerKey>/Replies" with its text and the replier's uid, and
 * num_replies rises on the answer document under its question. The replier earns 2 points. The
 * helpers below rebuild both paths from the Answer the form was started with.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Replies;

import android.app.Activity;

import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.QuestionsData.Answer;
import com.example.tapiwa.zimsecprep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class PostReplyActivityTest {

    @Test
    public void replyingStoresTheReplyCountsItAndGivesTheReplierPoints() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Chemistry", "What is an isotope?");
        answer(openQuestion(oLevel, "Chemistry", "What is an isotope?"), "Same element, other mass");
        oLevel = openOLevel(signUp("Ben"));
        String replier = uid();
        // The replier signs up after the answer exists, so their points start at 0 and the 2
        // asserted come from the reply alone.
        Activity post = openReply(oLevel, "Chemistry", "What is an isotope?", "Same element, other mass");

        type(post, R.id.reply_editTxt, "Like carbon-14");
        click(post, R.id.post_reply_btn);

        assertEquals("Posted successfully", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> replies = documents(repliesPath(post));
        assertEquals(1, replies.size());
        assertEquals("Like carbon-14", replies.get(0).get("reply_text"));
        assertEquals(replier, replies.get(0).get("who_replied_uid"));
        assertEquals(1L, read(answerPath(post)).get("num_replies"));
        assertEquals(2, points(replier, "Chemistry"));
    }

    @Test
    public void showsTheOriginalAnswerAndRefusesAnEmptyReply() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Sociology", "What is socialisation?");
        answer(openQuestion(oLevel, "Sociology", "What is socialisation?"), "Learning a society's ways");
        Activity post = openReply(oLevel, "Sociology", "What is socialisation?", "Learning a society's ways");

        // The view-answer button shows the answer's text as the message of a dialog.
        click(post, R.id.view_answer_btn);
        assertEquals("Learning a society's ways", message(latestDialog()));

        click(post, R.id.post_reply_btn);
        assertEquals("Please write something before posting", error(post, R.id.reply_editTxt).toString());
        assertFalse(post.isFinishing());
        assertTrue(documents(repliesPath(post)).isEmpty());
        assertEquals(0L, read(answerPath(post)).get("num_replies"));
        // One user asked and answered here, so 5 plus 10 is all they hold, with no reply points
        // added.
        assertEquals(5 + 10, points(uid(), "Sociology"));
    }

    /**
     * Opens the question, taps the reply button on the card with the given answer text, and
     * returns the reply form that tap started.
     */
    private static Activity openReply(Activity oLevel, String subject, String question, String answer)
            throws Exception {
        Activity shown = openQuestion(oLevel, subject, question);
        card(shown, R.id.answered_questions_recycler_view, answer).findViewById(R.id.reply_btn).performClick();
        return AppHost.next(shown);
    }

    /**
     * Reads the Answer the form was started with, a Serializable under "answer" in the
     * "answerBundle" extra.
     */
    private static Answer answerOf(Activity post) {
        return (Answer) post.getIntent().getBundleExtra("answerBundle").getSerializable("answer");
    }

    /**
     * The answer document lives under its question in the "O Level" tree, while repliesPath points
     * into the separate replies tree. Both paths use the same answer key.
     */
    private static String answerPath(Activity post) {
        Answer answer = answerOf(post);
        return "O Level/" + answer.getSubject() + "/Questions/" + answer.getQuestion_key()
                + "/Answers/" + answer.getAnswerKey();
    }

    private static String repliesPath(Activity post) {
        Answer answer = answerOf(post);
        return "O Level Replies/" + answer.getSubject() + "/Answers/" + answer.getAnswerKey() + "/Replies";
    }
}

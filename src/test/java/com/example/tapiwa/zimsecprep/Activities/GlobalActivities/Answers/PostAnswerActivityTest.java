/*
 * Checks PostAnswerActivity end to end. A posted answer must be written under the question's
 * Answers collection with its text and the answerer's uid, raise num_answers on the question
 * document and give the answerer 10 points in that subject. An empty answer must show a field
 * error, keep the screen open and write nothing.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Answers;

import android.app.Activity;

import com.example.tapiwa.zimsecprep.AppHost;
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
public class PostAnswerActivityTest {

    @Test
    public void answeringStoresTheAnswerCountsItAndGivesTheAnswererPoints() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Chemistry", "What is water made of?");
        oLevel = openOLevel(signUp("Ben"));
        String answerer = uid();
        // The answerer signs up after the asker, so the 10 points checked below come from
        // answering alone.
        Activity question = openQuestion(oLevel, "Chemistry", "What is water made of?");

        answer(question, "Hydrogen and oxygen");

        assertEquals("Posted successfully", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> answers = documents(questionPath(question) + "/Answers");
        assertEquals(1, answers.size());
        assertEquals("Hydrogen and oxygen", answers.get(0).get("full_answer"));
        assertEquals(answerer, answers.get(0).get("who_answered_uid"));
        assertEquals(1L, read(questionPath(question)).get("num_answers"));
        assertEquals(10, points(answerer, "Chemistry"));
    }

    @Test
    public void showsTheOriginalQuestionAndRefusesAnEmptyAnswer() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Sociology", "What is a social norm?");
        Activity question = openQuestion(oLevel, "Sociology", "What is a social norm?");
        // The answer form is reached through the question screen's answer button, and AppHost.next
        // hands back the activity that click started.
        click(question, R.id.answer_question);
        Activity post = AppHost.next(question);

        click(post, R.id.view_question_btn);
        assertEquals("In full: What is a social norm?", message(latestDialog()));

        // An empty post leaves the stored count at 0, and the asker keeps only the 5 points for
        // asking.
        click(post, R.id.post_answer_btn);
        assertEquals("Please write something before posting", error(post, R.id.answer_editTxt).toString());
        assertFalse(post.isFinishing());
        assertTrue(documents(questionPath(question) + "/Answers").isEmpty());
        assertEquals(0L, read(questionPath(question)).get("num_answers"));
        assertEquals(5, points(uid(), "Sociology"));
    }
}

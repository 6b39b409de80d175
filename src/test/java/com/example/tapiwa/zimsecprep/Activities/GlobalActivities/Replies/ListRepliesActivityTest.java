/*
 * Covers the list of replies to one answer, opened from the reply count on the answer card. Each
 * reply card shows the replier's name and an elapsed time ending in " ago". Liking a reply raises
 * its stored reply_num_likes and the replier's points by 1 each time. Tapping the replier's name
 * builds a ProfilesActivity intent for them.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Replies;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.ProfilesActivity;
import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.QuestionsData.Answer;
import com.example.tapiwa.zimsecprep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListRepliesActivityTest {

    @Test
    public void listsRepliesAndLikingOneRaisesItsLikesAndTheRepliersPoints() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        ask(oLevel, "Biology", "What is osmosis?");
        answer(openQuestion(oLevel, "Biology", "What is osmosis?"), "Water crossing a membrane");
        oLevel = openOLevel(signUp("Ben"));
        String replier = uid();
        Activity question = openQuestion(oLevel, "Biology", "What is osmosis?");
        // The second user replies through the reply button and post form, which earns 2 points,
        // before a third user opens the list.
        tap(card(question, R.id.answered_questions_recycler_view, "Water crossing a membrane"), R.id.reply_btn);
        Activity post = AppHost.next(question);
        type(post, R.id.reply_editTxt, "From dilute to concentrated");
        click(post, R.id.post_reply_btn);
        oLevel = openOLevel(signUp("Cal"));

        question = openQuestion(oLevel, "Biology", "What is osmosis?");
        tap(card(question, R.id.answered_questions_recycler_view, "Water crossing a membrane"), R.id.num_replies);
        Activity replies = AppHost.next(question);
        View reply = card(replies, R.id.replies_recycler_view, "From dilute to concentrated");
        assertEquals("Ben Moyo", text(reply, R.id.replier_name_txtV));
        String timeAgo = text(reply, R.id.time_elapsed_txtV);
        // Only the " ago" ending is checked, because the exact elapsed time depends on when the
        // test runs.
        assertTrue(timeAgo, timeAgo.endsWith(" ago"));

        // As with answers, repeated likes from one user keep counting: 1 then 2 likes, and 3 then
        // 4 points.
        tap(reply, R.id.like_reply);
        assertEquals("1", text(reply, R.id.reply_likes));
        assertEquals(1L, storedLikes(replies));
        assertEquals(2 + 1, points(replier, "Biology"));
        tap(reply, R.id.like_reply);
        assertEquals("2", text(reply, R.id.reply_likes));
        assertEquals(2L, storedLikes(replies));
        assertEquals(2 + 1 + 1, points(replier, "Biology"));

        tap(reply, R.id.replier_name_txtV);
        Intent profile = shadowOf(replies).getNextStartedActivity();
        assertEquals(ProfilesActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(replier, profile.getStringExtra("uid"));
        assertEquals("Ben Moyo", profile.getStringExtra("displayName"));
    }

    private static Object storedLikes(Activity replies) {
        // The list screen receives the answer as a Serializable under "answer" in the
        // "answerBundle" extra. Its subject and key give the path to the replies in the separate
        // "O Level Replies" tree, and the first document there is the only reply posted.
        Answer answer = (Answer) replies.getIntent().getBundleExtra("answerBundle").getSerializable("answer");
        return documents("O Level Replies/" + answer.getSubject() + "/Answers/"
                + answer.getAnswerKey() + "/Replies").get(0).get("reply_num_likes");
    }
}

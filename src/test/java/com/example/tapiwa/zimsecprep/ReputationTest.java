/*
 * Checks Reputation's increase and decrease against the stored users document. Each level name
 * writes to its own map of subject points: oLevelReputation, aLevelReputation or grade7Reputation.
 * A decrease that would go below zero leaves the points as they are. An unknown or null level
 * changes nothing.
 */
package com.example.tapiwa.zimsecprep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ReputationTest {

    private long levelPoints(String uid, String level, String subject) {
        // Takes the map stored under the level key of users/<uid>; a missing map or subject
        // throws, so it is only used where the entry is expected.
        Map<?, ?> reputation = (Map<?, ?>) read("users/" + uid).get(level);
        return Long.parseLong(reputation.get(subject).toString());
    }

    @Test
    public void raisesAndLowersOneSubjectInTheLevelsMap() throws Exception {
        signUp("Ann");
        String uid = uid();
        Reputation reputation = new Reputation(RuntimeEnvironment.getApplication());

        reputation.increaseReputation(uid, 5, "O Level", "Physics");
        AppHost.idle();
        // Physics O Level goes 5 − 2 = 3, while the A Level and Grade 7 calls land in their own
        // maps.
        reputation.decreaseReputation(uid, 2, "O Level", "Physics");
        reputation.increaseReputation(uid, 4, "A Level", "Physics");
        reputation.increaseReputation(uid, 3, "Grade 7", "Shona");
        AppHost.idle();

        assertEquals(3, points(uid, "Physics"));
        // Chemistry reads 0 rather than throwing, so the O Level map already holds subjects that
        // were never raised.
        assertEquals(0, points(uid, "Chemistry"));
        assertEquals(4, levelPoints(uid, "aLevelReputation", "Physics"));
        assertEquals(3, levelPoints(uid, "grade7Reputation", "Shona"));
    }

    @Test
    public void pointsNeverGoBelowZero() throws Exception {
        signUp("Ben");
        String uid = uid();
        Reputation reputation = new Reputation(RuntimeEnvironment.getApplication());

        reputation.increaseReputation(uid, 2, "O Level", "Art");
        AppHost.idle();
        // Taking 5 from 2 would give −3, so the decrease is dropped entirely and Art stays at 2
        // rather than being clamped to 0.
        reputation.decreaseReputation(uid, 5, "O Level", "Art");
        AppHost.idle();

        assertEquals(2, points(uid, "Art"));
    }

    @Test
    public void anUnknownLevelChangesNothing() throws Exception {
        signUp("Cleo");
        String uid = uid();
        Reputation reputation = new Reputation(RuntimeEnvironment.getApplication());

        reputation.increaseReputation(uid, 5, "University", "Physics");
        // A null level is treated like an unknown one: no map changes.
        reputation.increaseReputation(uid, 5, null, "Physics");
        AppHost.idle();

        assertEquals(0, points(uid, "Physics"));
        assertEquals(0, levelPoints(uid, "aLevelReputation", "Physics"));
    }
}

/*
 * Checks that the A Level front page and the Grade 7 page each have a support action bar and
 * finish when its home (up) item is clicked.
 */
package com.example.tapiwa.zimsecprep.Activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.example.tapiwa.zimsecprep.Activities.ALevel.ALevelFrontPageActivity;
import com.example.tapiwa.zimsecprep.Activities.Grade7.Grade7Activity;
import com.example.tapiwa.zimsecprep.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LevelPagesTest {

    @Test
    public void aLevelAndGrade7PagesCloseWithTheirActionBarsUpArrow() throws Exception {
        for (Class<?> page :
                new Class<?>[] {ALevelFrontPageActivity.class, Grade7Activity.class}) {
            // Each page is started directly from an explicit intent, because the front page's
            // cards for these levels start no activity.
            Activity activity = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), page));
            assertNotNull(((AppCompatActivity) activity).getSupportActionBar());
            // Asserting the page is not finishing first shows that the later finish comes from the
            // home click.
            assertFalse(activity.isFinishing());

            shadowOf(activity).clickMenuItem(android.R.id.home);

            // The class's simple name is the failure message, so a failure names the page that
            // stayed open.
            assertTrue(page.getSimpleName(), activity.isFinishing());
        }
    }
}

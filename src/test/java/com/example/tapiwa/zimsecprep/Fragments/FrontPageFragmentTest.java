/*
 * Checks the home tab of the front page that opens after sign-up. The O Level card starts the O
 * Level page with "O Level" as its education level. The A Level and Grade 7 cards only show a
 * toast. All three cards get an animation when the home tab is shown again.
 */
package com.example.tapiwa.zimsecprep.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;

import com.example.tapiwa.zimsecprep.Activities.OLevel.OlevelFrontPageActivity;
import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FrontPageFragmentTest {

    @Test
    public void oLevelCardOpensTheOLevelPageWithItsEducationLevel() throws Exception {
        Activity frontPage = signUp("Ann");

        click(frontPage, R.id.o_level_tab);

        Intent intent = shadowOf(frontPage).getNextStartedActivity();
        assertEquals(OlevelFrontPageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("O Level", intent.getStringExtra("educationLevel"));
    }

    @Test
    public void levelCardsSlideInWhenTheHomeTabShows() throws Exception {
        Activity frontPage = signUp("Cleo");
        TabLayout tabs = (TabLayout) frontPage.findViewById(R.id.front_page_tabs);
        // Selecting tab 1 and then tab 0 makes the home tab show again, which is what the
        // animation check needs.
        tabs.getTabAt(1).select();
        AppHost.idle();

        tabs.getTabAt(0).select();
        // Robolectric runs view animations to their end within one idle, so look before it.
        frontPage.getFragmentManager().executePendingTransactions();

        // Each of the three cards is checked, not just one.
        for (int card : new int[] {R.id.a_level_tab, R.id.o_level_tab, R.id.grade_7_tab}) {
            assertNotNull(frontPage.findViewById(card).getAnimation());
        }
    }

    @Test
    public void aLevelAndGrade7CardsOnlyPromiseSupportSoon() throws Exception {
        Activity frontPage = signUp("Ben");

        click(frontPage, R.id.a_level_tab);
        assertEquals("A Level will be supported very soon", ShadowToast.getTextOfLatestToast());
        click(frontPage, R.id.grade_7_tab);
        assertEquals("Grade 7 will be supported very soon", ShadowToast.getTextOfLatestToast());
        // Besides the toasts, neither card may start an activity.
        assertNull(shadowOf(frontPage).getNextStartedActivity());
    }
}

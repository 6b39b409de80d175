/*
 * Checks under Robolectric that the O Level syllabi screen, opened from the O Level page's menu,
 * lists one card per entry of the syllabi string array. It also checks that tapping a syllabus
 * title starts a screen that receives that syllabus's PDF address and loads it into its WebView.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Syllabi;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OLevelSyllabiTest {

    @Test
    public void tappingASyllabusTitleOpensItsPdf() throws Exception {
        Activity oLevel = openOLevel(signUp("Ann"));
        shadowOf(oLevel).clickMenuItem(R.id.o_level_syllabi);
        Activity syllabi = AppHost.next(oLevel);
        RecyclerView list = (RecyclerView) syllabi.findViewById(R.id.syllabi_recycler_view);
        // The expected count comes from the resource array, not a fixed number, so the check still
        // holds when entries are added.
        assertEquals(syllabi.getResources().getStringArray(R.array.o_level_syllabi).length,
                list.getAdapter().getItemCount());

        card(syllabi, R.id.syllabi_recycler_view, "PHYSICS (5055)")
                .findViewById(R.id.syllabi_name).performClick();
        Activity page = AppHost.next(syllabi);

        String pdf = "http://www.zimsec.co.zw/O_SYLLABUS/Physics%20O%20level.pdf";
        // The address is checked twice, as the "syllabusUrl" extra and as the WebView's last
        // loaded URL, so both the hand-off and the load are covered.
        assertEquals(pdf, page.getIntent().getStringExtra("syllabusUrl"));
        WebView webView = (WebView) page.findViewById(R.id.syllabus_web_view);
        assertEquals(pdf, shadowOf(webView).getLastLoadedUrl());
    }
}

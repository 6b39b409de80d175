/*
 * Checks the profile tab of the front page. It covers the shown name, school, per-subject O Level
 * points and their total, and the info dialog. It also covers changing the photo through the image
 * chooser, both with and without gallery permission. Each test signs a user up and, where needed,
 * grants or denies permissions through Robolectric's shadows before opening the profile.
 * showProfile opens the profile by selecting tab 1 and idling. Only then does the test read views,
 * dialogs, toasts, requested permissions or the signed-in Firebase user.
 */
package com.example.tapiwa.zimsecprep.Fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;
import com.example.tapiwa.zimsecprep.Reputation;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * The gallery permission that the photo edit needs; tests set it before showProfile.
     */
    private static final String GALLERY = Manifest.permission.READ_EXTERNAL_STORAGE;

    @Test
    public void showsNameSchoolAndOLevelPointsWithTheirTotal() throws Exception {
        Activity frontPage = signUp("Ann");
        String uid = uid();
        // Asking a Physics question earns 5 Physics points, and 3 Commerce points are added
        // directly, so the total reads 5 + 3 = 8. The nanoTime suffix makes this question text
        // differ from others.
        ask(openOLevel(frontPage), "Physics", "What is inertia? " + System.nanoTime());
        new Reputation(frontPage).increaseReputation(uid, 3, "O Level", "Commerce");
        AppHost.idle();

        showProfile(frontPage);

        assertEquals("Ann Moyo", text(frontPage, R.id.display_name));
        assertEquals("Hillside High School", text(frontPage, R.id.school_name_txtV));
        assertEquals("5", text(frontPage, R.id.o_level_physics_points));
        assertEquals("3", text(frontPage, R.id.o_level_commerce_points));
        assertEquals("8", text(frontPage, R.id.reputation_points));
        // Only checks that some background was set on the photo view, not which image it is.
        assertNotNull(((ImageView) frontPage.findViewById(R.id.profile_image)).getBackground());
    }

    @Test
    public void leavingTheProfileBeforeItsPointsLoadGoesBackToTheFrontPage() throws Exception {
        Activity frontPage = signUp("Fay");
        TabLayout tabs = (TabLayout) frontPage.findViewById(R.id.front_page_tabs);
        tabs.getTabAt(1).select();
        // A plain idle runs only work that is already due, unlike AppHost.idle's two-second
        // advance, so the profile's points are still loading when the home tab is chosen again.
        shadowOf(Looper.getMainLooper()).idle();

        tabs.getTabAt(0).select();
        AppHost.idle();

        assertNotNull(frontPage.findViewById(R.id.o_level_tab));
        // The home cards must be back, and the points view must be absent from the view tree, so
        // the late points load has not left the profile in place.
        assertNull(frontPage.findViewById(R.id.reputation_points));
    }

    @Test
    public void infoButtonExplainsHowToEarnPoints() throws Exception {
        Activity frontPage = signUp("Ben");
        showProfile(frontPage);

        click(frontPage, R.id.infoBtn);

        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(frontPage.getString(R.string.gaining_points_info), message(dialog));
    }

    @Test
    public void pickedImageBecomesTheUsersPhoto() throws Exception {
        Activity frontPage = signUp("Cleo");
        shadowOf(frontPage.getApplication()).grantPermissions(GALLERY);
        showProfile(frontPage);

        click(frontPage, R.id.editImageBtn);

        ShadowActivity.IntentForResult chooser = shadowOf(frontPage).getNextStartedActivityForResult();
        // The same request code is the one opensTheImageChooser looks for.
        assertEquals(1001, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("image/*",
                ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri image = Uri.parse("content://media/external/images/media/42");
        // Returning RESULT_OK with the image URI simulates the user picking that image; after
        // idling, the Firebase user's photo URL must equal it.
        shadowOf(frontPage).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        AppHost.idle();
        assertEquals(image, FirebaseAuth.getInstance().getCurrentUser().getPhotoUrl());
    }

    @Test
    public void editWithoutGalleryPermissionAsksForItInsteadOfOpeningTheChooser() throws Exception {
        Activity frontPage = signUp("Dan");
        // With the permission denied and no rationale wanted, the click must request the
        // permission and show a toast, and start no chooser.
        shadowOf(frontPage.getApplication()).denyPermissions(GALLERY);
        showProfile(frontPage);

        click(frontPage, R.id.editImageBtn);

        assertArrayEquals(new String[] {GALLERY},
                shadowOf(frontPage).getLastRequestedPermission().requestedPermissions);
        assertEquals("You need access to media Gallery to choose images",
                ShadowToast.getTextOfLatestToast());
        assertFalse(opensTheImageChooser(frontPage));
    }

    @Test
    public void editExplainsWhyTheGalleryIsNeededWhenTheSystemAsksForIt() throws Exception {
        Activity frontPage = signUp("Eve");
        shadowOf(frontPage.getApplication()).denyPermissions(GALLERY);
        // Asking for a rationale makes the click show an explanation dialog first and request
        // nothing until its positive button is pressed.
        shadowOf(frontPage.getPackageManager()).setShouldShowRequestPermissionRationale(GALLERY, true);
        showProfile(frontPage);

        click(frontPage, R.id.editImageBtn);
        AlertDialog rationale = (AlertDialog) latestDialog();
        assertEquals("Permission is necessary to select an image", message(rationale));
        assertNull(shadowOf(frontPage).getLastRequestedPermission());

        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertArrayEquals(new String[] {GALLERY},
                shadowOf(frontPage).getLastRequestedPermission().requestedPermissions);
        // The permission remains denied, so the chooser must still not have been started.
        assertFalse(opensTheImageChooser(frontPage));
    }

    /**
     * Whether the activity started the chooser for PICK_IMAGE; Robolectric records permission
     * requests as started activities too.
     */
    private static boolean opensTheImageChooser(Activity frontPage) {
        ShadowActivity.IntentForResult started;
        // Drains every recorded start-for-result, since permission requests are queued there too,
        // and returns true at the first one with code 1001; the drained entries are gone
        // afterwards.
        while ((started = shadowOf(frontPage).getNextStartedActivityForResult()) != null) {
            if (started.requestCode == 1001) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tab 1 holds the profile; the idle lets its data load before views are read.
     */
    private static void showProfile(Activity frontPage) {
        ((TabLayout) frontPage.findViewById(R.id.front_page_tabs)).getTabAt(1).select();
        AppHost.idle();
    }
}

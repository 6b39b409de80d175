/*
 * Exercises sign-up on LoginActivity. The form's fields are checked one by one. A valid form signs
 * the user in, sets the display name, and writes a user document with a zeroed points map for each
 * level. It also saves uid and school to shared preferences, opens FrontPageActivity and finishes.
 * Signing up again with the same number must keep earned points, and a failed verification must
 * offer to resend or edit. The school field must suggest entries from two stored lists and append
 * a new school to the matching list.
 */
package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Startup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;

import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.FrontPageActivity;
import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;
import com.example.tapiwa.zimsecprep.Reputation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.example.tapiwa.zimsecprep.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void signingUpWritesTheUserAndOpensTheFrontPage() throws Exception {
        Activity login = AppHost.launch();
        String phone = newPhoneNumber();
        type(login, R.id.login_firstName, "Ann");
        type(login, R.id.login_lastName, "Moyo");
        type(login, R.id.login_phonenumber, phone);
        type(login, R.id.school_name_txtV, "Hillside High School");
        click(login, R.id.send_verification_btn);

        String uid = uid();
        assertEquals("Ann Moyo", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        Map<String, Object> user = read("users/" + uid);
        assertEquals(phone, user.get("phone number"));
        assertEquals("Hillside High School", user.get("school"));
        // Stored whole numbers come back from Firestore as Long, hence 0L. One subject is sampled
        // from each level's map.
        assertEquals(0L, ((Map<?, ?>) user.get("oLevelReputation")).get("Mathematics"));
        assertEquals(0L, ((Map<?, ?>) user.get("aLevelReputation")).get("Physics"));
        assertEquals(0L, ((Map<?, ?>) user.get("grade7Reputation")).get("Shona"));
        // The preferences file is opened by the name in R.string.shared_preferences_file, in
        // private mode.
        SharedPreferences preferences = login.getSharedPreferences(
                login.getString(R.string.shared_preferences_file), Context.MODE_PRIVATE);
        assertEquals(uid, preferences.getString("uid", null));
        assertEquals("Hillside High School", preferences.getString("school", null));
        assertEquals(FrontPageActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signingInAgainKeepsThePointsEarned() throws Exception {
        String phone = newPhoneNumber();
        signUp(AppHost.launch(), phone, "Hillside High School");
        // Reputation is called directly to add 5 Physics points under O Level, and idling lets
        // that write land before the second sign-up.
        new Reputation(RuntimeEnvironment.getApplication()).increaseReputation(uid(), 5, "O Level", "Physics");
        AppHost.idle();

        // Signing up again with the same number must not reset the stored maps to zero, so the 5
        // points survive.
        signUp(AppHost.launch(), phone, "Hillside High School");

        assertEquals(5, points(uid(), "Physics"));
    }

    @Test
    public void eachFieldCheckStopsSignUpWithItsError() throws Exception {
        Activity login = AppHost.launch();
        // The current uid is recorded first, so the end of the test can show that no failed
        // attempt signed anyone in.
        String before = uid();

        click(login, R.id.send_verification_btn);
        assertEquals(login.getString(R.string.invalid_first_name), error(login, R.id.login_firstName));
        type(login, R.id.login_firstName, "Ann");
        click(login, R.id.send_verification_btn);
        assertEquals(login.getString(R.string.invalid_last_name), error(login, R.id.login_lastName));
        type(login, R.id.login_lastName, "Moyo");
        click(login, R.id.send_verification_btn);
        assertEquals(login.getString(R.string.invalid_phone_number),
                error(login, R.id.login_phonenumber));
        // A number without a country code passes the first phone check but fails the country-code
        // check, which shows the two checks are separate.
        type(login, R.id.login_phonenumber, "0771234567");
        click(login, R.id.send_verification_btn);
        assertEquals(login.getString(R.string.invalid_country_code),
                error(login, R.id.login_phonenumber));
        type(login, R.id.login_phonenumber, newPhoneNumber());
        click(login, R.id.send_verification_btn);
        assertEquals(login.getString(R.string.invalid_school_name),
                error(login, R.id.school_name_txtV));
        type(login, R.id.school_name_txtV, "Mutare Academy");
        // This name is valid but does not say Primary or Secondary, which is what the last check
        // asks for.
        click(login, R.id.send_verification_btn);
        assertEquals("Please state whether school is Primary or Secondary",
                error(login, R.id.school_name_txtV));

        assertEquals(before, uid());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aFailedVerificationOffersToResendOrEditTheNumber() throws Exception {
        Activity login = AppHost.launch();
        type(login, R.id.login_firstName, "Ann");
        type(login, R.id.login_lastName, "Moyo");
        // "+12" gets past the field checks but fails verification, which raises the
        // code_not_received dialog.
        type(login, R.id.login_phonenumber, "+12");
        type(login, R.id.school_name_txtV, "Hillside High School");
        click(login, R.id.send_verification_btn);

        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals(login.getString(R.string.code_not_received), message(dialog));
        // The positive button leads to a new dialog instance. The negative button on that new
        // dialog closes it without starting any activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        AlertDialog again = (AlertDialog) latestDialog();
        assertNotSame(dialog, again);
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertFalse(again.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void schoolsAreSuggestedFromTheStoredListsAndANewOneJoinsItsList() throws Exception {
        String primary = "Schools/Zimbabwe/Primary Schools/Primary Schools";
        store(primary, "Avondale Primary School");
        store("Schools/Zimbabwe/Secondary Schools/Secondary Schools", "Prince Edward School");
        Activity login = AppHost.launch();

        // Suggestions come from both stored lists, with the primary entry first and the secondary
        // one second.
        AutoCompleteTextView school = (AutoCompleteTextView) login.findViewById(R.id.school_name_txtV);
        assertEquals(2, school.getAdapter().getCount());
        assertEquals("Avondale Primary School", school.getAdapter().getItem(0));
        assertEquals("Prince Edward School", school.getAdapter().getItem(1));

        type(login, R.id.login_firstName, "Ann");
        type(login, R.id.login_lastName, "Moyo");
        type(login, R.id.login_phonenumber, newPhoneNumber());
        // The new primary school is added to the stored primary list after its existing entry, not
        // in place of it.
        type(login, R.id.school_name_txtV, "Chikato Primary School");
        click(login, R.id.send_verification_btn);
        assertEquals(Arrays.asList("Avondale Primary School", "Chikato Primary School"),
                read(primary).get("Zimbabwean Schools"));
    }

    @Test
    public void aSchoolTypedBeforeTheListsLoadJoinsTheStoredList() throws Exception {
        String primary = "Schools/Zimbabwe/Primary Schools/Primary Schools";
        store(primary, "Avondale Primary School");

        // The screen is built with Robolectric directly instead of AppHost.launch, and the form is
        // sent at once. The new school must still be added to the stored list rather than replace
        // it.
        signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), newPhoneNumber(),
                "Chikato Primary School");

        assertEquals(Arrays.asList("Avondale Primary School", "Chikato Primary School"),
                read(primary).get("Zimbabwean Schools"));
    }

    /**
     * Fills the sign-up form of the login screen and sends it.
     */
    private void signUp(Activity login, String phone, String school) {
        type(login, R.id.login_firstName, "Ann");
        type(login, R.id.login_lastName, "Moyo");
        type(login, R.id.login_phonenumber, phone);
        type(login, R.id.school_name_txtV, school);
        click(login, R.id.send_verification_btn);
    }

    /**
     * Writes a school list document with one entry under "Zimbabwean Schools", the field the login
     * screen reads and adds to. It then idles so the write is in place before the screen loads.
     */
    private void store(String path, String school) {
        Map<String, Object> schools = new HashMap<>();
        schools.put("Zimbabwean Schools", Collections.singletonList(school));
        FirebaseFirestore.getInstance().document(path).set(schools);
        AppHost.idle();
    }
}

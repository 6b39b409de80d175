package com.example.tapiwa.zimsecprep.Activities.GlobalActivities.Startup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;

import com.example.tapiwa.zimsecprep.Activities.GlobalActivities.FrontPageActivity;
import com.example.tapiwa.zimsecprep.AppHost;
import com.example.tapiwa.zimsecprep.R;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals(0L, ((Map<?, ?>) user.get("oLevelReputation")).get("Mathematics"));
        assertEquals(0L, ((Map<?, ?>) user.get("aLevelReputation")).get("Physics"));
        assertEquals(0L, ((Map<?, ?>) user.get("grade7Reputation")).get("Shona"));
        SharedPreferences preferences = login.getSharedPreferences(
                login.getString(R.string.shared_preferences_file), Context.MODE_PRIVATE);
        assertEquals(uid, preferences.getString("uid", null));
        assertEquals("Hillside High School", preferences.getString("school", null));
        assertEquals(FrontPageActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }
}

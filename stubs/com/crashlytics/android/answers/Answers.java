// Stand-in for Crashlytics' Answers: events are written to the log instead of being sent.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";
    private static Answers sInstance;

    private Answers() {
    }

    public static synchronized Answers getInstance() {
        if (sInstance == null) {
            sInstance = new Answers();
        }
        return sInstance;
    }

    public void logLogin(LoginEvent event) {
        Log.i(TAG, "logLogin: " + event);
    }
}

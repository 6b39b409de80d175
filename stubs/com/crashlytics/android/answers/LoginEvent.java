// Stand-in for Crashlytics Answers' LoginEvent: a login's outcome and custom attributes.
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoginEvent {

    private Boolean mSuccess;
    private final Map<String, String> mAttributes = new LinkedHashMap<>();

    public LoginEvent putSuccess(boolean success) {
        mSuccess = success;
        return this;
    }

    /**
     * This stub keeps any key and value without limits, unlike Crashlytics, which checks attribute
     * counts and lengths.
     */
    public LoginEvent putCustomAttribute(String key, String value) {
        mAttributes.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "LoginEvent{success=" + mSuccess + ", attributes=" + mAttributes + "}";
    }
}

// Stand-in for Firebase Auth's PhoneAuthProvider: verifies a phone number at once, as instant
// verification does on a phone, without sending any SMS.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static PhoneAuthProvider sInstance;

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (sInstance == null) {
            sInstance = new PhoneAuthProvider();
        }
        return sInstance;
    }

    /**
     * Later on the main thread, completes verification for a number made of "+" and 8 to 15
     * digits (E.164), and fails it for anything else. The timeout and activity are not used.
     */
    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit,
                                  Activity activity, final OnVerificationStateChangedCallbacks callbacks) {
        final boolean valid = phoneNumber != null && phoneNumber.matches("\\+[0-9]{8,15}");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    callbacks.onVerificationCompleted(new PhoneAuthCredential(phoneNumber));
                } else {
                    callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                            "Not a phone number of \"+\" and 8 to 15 digits: " + phoneNumber));
                }
            }
        });
    }

    /**
     * Real callbacks also have onCodeSent and onCodeAutoRetrievalTimeOut; this stub has neither
     * and sends no code.
     */
    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }
}

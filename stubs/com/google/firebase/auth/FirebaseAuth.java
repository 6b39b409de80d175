// Stand-in for Firebase Auth's FirebaseAuth: one per process, signing phone numbers in from
// memory. A number always gets the same uid and keeps its FirebaseUser (name, photo).
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth sInstance;

    /** Each number that has signed in, with its user. */
    private final Map<String, FirebaseUser> mUsers = new HashMap<>();
    /**
     * Null at each process start; the real FirebaseAuth restores a signed-in user after a restart.
     */
    private FirebaseUser mCurrentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseAuth();
        }
        return sInstance;
    }

    /** The signed-in user, or null before sign-in. */
    @Nullable
    public FirebaseUser getCurrentUser() {
        return mCurrentUser;
    }

    /** The signed-in user's uid, or null before sign-in. */
    @Nullable
    public String getUid() {
        return mCurrentUser == null ? null : mCurrentUser.getUid();
    }

    /** Signs the credential's number in; the task completes later on the main thread. */
    public Task<AuthResult> signInWithCredential(final PhoneAuthCredential credential) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String number = credential.mPhoneNumber;
                FirebaseUser user = mUsers.get(number);
                if (user == null) {
                    String uid = UUID.nameUUIDFromBytes(number.getBytes(StandardCharsets.UTF_8))
                            .toString().replace("-", "");
                    user = new FirebaseUser(uid);
                    mUsers.put(number, user);
                }
                mCurrentUser = user;
                source.setResult(new AuthResult());
            }
        });
        return source.getTask();
    }
}

// Stand-in for Firebase Auth's FirebaseUser: a signed-in user's uid and profile (name, photo).
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {

    private final String mUid;
    private String mDisplayName;
    private Uri mPhotoUrl;

    FirebaseUser(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    @Nullable
    public String getDisplayName() {
        return mDisplayName;
    }

    @Nullable
    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }

    /**
     * Applies the request later on the main thread: the display name when the request has one,
     * and the photo when the request set it (null clears it).
     */
    public Task<Void> updateProfile(final UserProfileChangeRequest request) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.mDisplayName != null) {
                    mDisplayName = request.mDisplayName;
                }
                if (request.mPhotoUriSet) {
                    mPhotoUrl = request.mPhotoUri;
                }
                // Always succeeds, whereas the real update goes to the server and can fail.
                source.setResult(null);
            }
        });
        return source.getTask();
    }
}

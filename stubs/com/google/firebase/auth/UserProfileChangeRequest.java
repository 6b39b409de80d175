// Stand-in for Firebase Auth's UserProfileChangeRequest: the profile changes that
// FirebaseUser.updateProfile applies.
package com.google.firebase.auth;

import android.net.Uri;
import android.support.annotation.Nullable;

public class UserProfileChangeRequest {

    /**
     * Read directly by FirebaseUser; the real request exposes these through getDisplayName and
     * getPhotoUri.
     */
    final String mDisplayName;
    final Uri mPhotoUri;
    /** Whether setPhotoUri was called, so a request that only names the user keeps the photo. */
    final boolean mPhotoUriSet;

    private UserProfileChangeRequest(String displayName, Uri photoUri, boolean photoUriSet) {
        mDisplayName = displayName;
        mPhotoUri = photoUri;
        mPhotoUriSet = photoUriSet;
    }

    public static class Builder {

        private String mDisplayName;
        private Uri mPhotoUri;
        private boolean mPhotoUriSet;

        public Builder setDisplayName(@Nullable String displayName) {
            mDisplayName = displayName;
            return this;
        }

        public Builder setPhotoUri(@Nullable Uri photoUri) {
            mPhotoUri = photoUri;
            mPhotoUriSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(mDisplayName, mPhotoUri, mPhotoUriSet);
        }
    }
}

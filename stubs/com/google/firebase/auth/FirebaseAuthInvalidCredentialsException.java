// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: reported when a phone
// number cannot be verified.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    /**
     * The real exception's constructor also takes an error code, which getErrorCode returns.
     */
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}

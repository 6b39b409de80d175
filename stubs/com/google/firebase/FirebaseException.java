// Stand-in for Firebase's FirebaseException: the base of the Firebase errors the app catches.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        // Accepts any message, while the real constructor rejects an empty one.
        super(message);
    }
}

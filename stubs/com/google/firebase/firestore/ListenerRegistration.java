// Stand-in for Cloud Firestore's ListenerRegistration: stops a snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {

    /** The listener is not called again, even with a snapshot already on its way. */
    void remove();
}

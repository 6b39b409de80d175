// Stand-in for Cloud Firestore's EventListener: receives a snapshot or an error.
package com.google.firebase.firestore;

import android.support.annotation.Nullable;

public interface EventListener<T> {

    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException e);
}

// Stand-in for Cloud Firestore's DocumentReference: reads and writes one document of the
// in-memory FirebaseFirestore.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.concurrent.Callable;

public class DocumentReference {

    private final FirebaseFirestore mDb;
    private final String mPath;

    DocumentReference(FirebaseFirestore db, String path) {
        mDb = db;
        mPath = path;
    }

    public String getId() {
        return mPath.substring(mPath.lastIndexOf('/') + 1);
    }

    /** Reads the document; a missing document gives a snapshot whose exists() is false. */
    public Task<DocumentSnapshot> get() {
        return mDb.run(new Callable<DocumentSnapshot>() {
            @Override
            public DocumentSnapshot call() {
                return new DocumentSnapshot(mDb.read(mPath));
            }
        });
    }

    /** Replaces the document with a Map or with an object read through its getters, copied now. */
    public Task<Void> set(Object data) {
        final Map<String, Object> copy = FirebaseFirestore.toData(data);
        return mDb.run(new Callable<Void>() {
            @Override
            public Void call() {
                mDb.write(mPath, copy);
                return null;
            }
        });
    }

    /** Writes the fields into the document, keeping its other fields; creates it when missing. */
    public Task<Void> set(Object data, SetOptions options) {
        // The options are ignored and every field merges, whereas the real set with
        // SetOptions.mergeFields writes only the named fields.
        final Map<String, Object> copy = FirebaseFirestore.toData(data);
        return mDb.run(new Callable<Void>() {
            @Override
            public Void call() {
                mDb.merge(mPath, copy);
                return null;
            }
        });
    }

    /** Changes one field (a dotted name reaches into nested maps); fails if the document is missing. */
    public Task<Void> update(final String field, Object value) {
        final Object copy = FirebaseFirestore.copyValue(value);
        return mDb.run(new Callable<Void>() {
            @Override
            public Void call() throws FirebaseFirestoreException {
                if (!mDb.update(mPath, field, copy)) {
                    throw new FirebaseFirestoreException("No document to update: " + mPath);
                }
                return null;
            }
        });
    }
}

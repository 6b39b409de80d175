// Stand-in for Cloud Firestore's Query: the documents of one collection, optionally filtered by
// a lower bound on one field and capped in number.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class Query {

    final FirebaseFirestore mDb;
    final String mPath;
    /** The filtered field and its lower bound, or null for no filter. */
    private final String mField;
    private final Object mStartAt;
    /** The most documents to return, or -1 for no cap. */
    private final long mLimit;

    Query(FirebaseFirestore db, String path, String field, Object startAt, long limit) {
        mDb = db;
        mPath = path;
        mField = field;
        mStartAt = startAt;
        mLimit = limit;
    }

    /** Keeps the documents whose field sorts at or after the value, ordered by that field. */
    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        // A second filter replaces the first here; Firestore applies both.
        return new Query(mDb, mPath, field, FirebaseFirestore.copyValue(value), mLimit);
    }

    public Query limit(long limit) {
        // This stub accepts zero or negative limits, while Firestore throws.
        return new Query(mDb, mPath, mField, mStartAt, limit);
    }

    public Task<QuerySnapshot> get() {
        return mDb.run(new Callable<QuerySnapshot>() {
            @Override
            public QuerySnapshot call() {
                return matches();
            }
        });
    }

    /** Calls the listener once, later on the main thread, with the current matches, unless removed. */
    public ListenerRegistration addSnapshotListener(final EventListener<QuerySnapshot> listener) {
        // Firestore calls the listener again on every change; this stub calls it once.
        final AtomicBoolean removed = new AtomicBoolean();
        mDb.post(new Runnable() {
            @Override
            public void run() {
                if (!removed.get()) {
                    listener.onEvent(matches(), null);
                }
            }
        });
        return new ListenerRegistration() {
            @Override
            public void remove() {
                removed.set(true);
            }
        };
    }

    private QuerySnapshot matches() {
        List<QueryDocumentSnapshot> documents = mDb.children(mPath);
        if (mField != null) {
            List<QueryDocumentSnapshot> kept = new ArrayList<>();
            for (QueryDocumentSnapshot document : documents) {
                Integer order = FirebaseFirestore.compareValues(
                        FirebaseFirestore.fieldValue(document.getData(), mField), mStartAt);
                if (order != null && order >= 0) {
                    kept.add(document);
                }
            }
            // A stable sort, so documents with equal values stay in id order.
            Collections.sort(kept, new Comparator<QueryDocumentSnapshot>() {
                @Override
                public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                    return FirebaseFirestore.compareValues(
                            FirebaseFirestore.fieldValue(a.getData(), mField),
                            FirebaseFirestore.fieldValue(b.getData(), mField));
                }
            });
            documents = kept;
        }
        if (mLimit >= 0 && documents.size() > mLimit) {
            documents = new ArrayList<>(documents.subList(0, (int) mLimit));
        }
        return new QuerySnapshot(documents);
    }
}

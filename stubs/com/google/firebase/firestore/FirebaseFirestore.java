// Stand-in for Cloud Firestore's FirebaseFirestore: one in-memory database for the whole process.
// Documents are kept by their slash path; every operation runs on the main thread after a round
// trip's delay, the way a network call would complete.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class FirebaseFirestore {

    private static FirebaseFirestore sInstance;

    /** How long a call takes to come back, as a round trip to the server would. */
    private static final long LATENCY_MILLIS = 100;

    /** Reads data classes through their getters and fills them through their setters. */
    static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    /** Stored documents by full path, e.g. "users/abc"; sorted so a collection's ids come in order. */
    private final TreeMap<String, Map<String, Object>> mDocuments = new TreeMap<>();

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseFirestore();
        }
        return sInstance;
    }

    public CollectionReference collection(String path) {
        List<String> segments = segments(path);
        if (segments.size() % 2 == 0) {
            throw new IllegalArgumentException("Invalid collection path: " + path);
        }
        return new CollectionReference(this, join(segments));
    }

    public DocumentReference document(String path) {
        List<String> segments = segments(path);
        if (segments.isEmpty() || segments.size() % 2 != 0) {
            throw new IllegalArgumentException("Invalid document path: " + path);
        }
        return new DocumentReference(this, join(segments));
    }

    // ---- storage, used by the references ----

    /** A copy of the document's data, or null when there is no such document. */
    synchronized Map<String, Object> read(String documentPath) {
        Map<String, Object> data = mDocuments.get(documentPath);
        return data == null ? null : copyMap(data);
    }

    synchronized void write(String documentPath, Map<String, Object> data) {
        mDocuments.put(documentPath, copyMap(data));
    }

    /** Sets one field, reaching into nested maps for a dotted name; false when the document is missing. */
    @SuppressWarnings("unchecked")
    synchronized boolean update(String documentPath, String field, Object value) {
        Map<String, Object> target = mDocuments.get(documentPath);
        if (target == null) {
            return false;
        }
        String[] parts = field.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            Object child = target.get(parts[i]);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                target.put(parts[i], child);
            }
            target = (Map<String, Object>) child;
        }
        target.put(parts[parts.length - 1], resolve(target.get(parts[parts.length - 1]), value));
        return true;
    }

    /** Writes the fields into the document, creating it when missing; maps merge into stored maps. */
    synchronized void merge(String documentPath, Map<String, Object> data) {
        Map<String, Object> target = mDocuments.get(documentPath);
        if (target == null) {
            target = new HashMap<>();
            mDocuments.put(documentPath, target);
        }
        mergeInto(target, data);
    }

    @SuppressWarnings("unchecked")
    private static void mergeInto(Map<String, Object> target, Map<String, Object> data) {
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object stored = target.get(entry.getKey());
            if (entry.getValue() instanceof Map) {
                Map<String, Object> child = stored instanceof Map
                        ? (Map<String, Object>) stored : new HashMap<String, Object>();
                target.put(entry.getKey(), child);
                mergeInto(child, (Map<String, Object>) entry.getValue());
            } else {
                target.put(entry.getKey(), resolve(stored, entry.getValue()));
            }
        }
    }

    /** The value to store: a FieldValue worked out from the stored value, else a copy. */
    private static Object resolve(Object stored, Object value) {
        return value instanceof FieldValue ? ((FieldValue) value).apply(stored) : copyValue(value);
    }

    /** The direct documents of a collection (not those of its sub-collections), ordered by id. */
    synchronized List<QueryDocumentSnapshot> children(String collectionPath) {
        String prefix = collectionPath + "/";
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : mDocuments.tailMap(prefix).entrySet()) {
            String path = entry.getKey();
            if (!path.startsWith(prefix)) {
                break;
            }
            if (path.indexOf('/', prefix.length()) < 0) {
                result.add(new QueryDocumentSnapshot(copyMap(entry.getValue())));
            }
        }
        return result;
    }

    // ---- running operations later on the main thread ----

    /** Runs the operation on the main thread after the caller returns, completing the task with its outcome. */
    <T> Task<T> run(final Callable<T> operation) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(operation.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, LATENCY_MILLIS);
    }

    // ---- paths and values ----

    /** The path's names, leaving out the empty ones a leading, trailing or doubled slash gives. */
    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>();
        // A doubled slash is simply dropped here, while the real Firestore rejects a path
        // containing "//".
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static String join(List<String> segments) {
        StringBuilder path = new StringBuilder();
        for (String segment : segments) {
            if (path.length() > 0) {
                path.append('/');
            }
            path.append(segment);
        }
        return path.toString();
    }

    /** Reads a Map as it is and any other object through its public getters, as a deep copy. */
    static Map<String, Object> toData(Object value) {
        if (value instanceof Map) {
            return copyMap((Map<?, ?>) value);
        }
        // Jackson, unlike the real Firestore mapper, ignores Firestore's @PropertyName and
        // @Exclude annotations.
        return copyMap(MAPPER.convertValue(value, Map.class));
    }

    static Map<String, Object> copyMap(Map<?, ?> map) {
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copyValue(entry.getValue()));
        }
        return copy;
    }

    /**
     * A deep copy in the stored form: maps become HashMaps, lists and arrays ArrayLists, whole
     * numbers Longs and other numbers Doubles (as Firestore keeps them), other objects maps of
     * their getters. A FieldValue stays as it is, to be worked out when it is written.
     */
    static Object copyValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof FieldValue) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Map) {
            return copyMap((Map<?, ?>) value);
        }
        if (value instanceof Collection) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                copy.add(copyValue(item));
            }
            return copy;
        }
        if (value instanceof Object[]) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (Object[]) value) {
                copy.add(copyValue(item));
            }
            return copy;
        }
        // Real Firestore keeps Date, Timestamp, GeoPoint, Blob and DocumentReference values as
        // their own types; here they take this path like any other object.
        return toData(value);
    }

    /** The value of a field, following a dotted name into nested maps; null when it is missing. */
    static Object fieldValue(Map<String, Object> data, String field) {
        Object value = data;
        for (String part : field.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    /** Orders two values of the same kind (strings, numbers, booleans); null for different kinds. */
    static Integer compareValues(Object a, Object b) {
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        if (a instanceof Long && b instanceof Long) {
            return Long.compare((Long) a, (Long) b);
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return ((Boolean) a).compareTo((Boolean) b);
        }
        // Real Firestore instead orders values of different kinds by type, booleans before numbers
        // before strings.
        return null;
    }
}

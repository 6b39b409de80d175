// Stand-in for Cloud Firestore's FieldValue: a change that the database works out from a field's
// stored value when it writes, so writers holding stale copies lose no one else's change.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers only increment(long) and arrayUnion; the real class also has delete, serverTimestamp,
 * arrayRemove and increment(double).
 */
public abstract class FieldValue {

    FieldValue() {
    }

    /** The field's new value, worked out from its stored value (null when there is none). */
    abstract Object apply(Object stored);

    /** Adds the amount to a stored number; a missing or non-numeric field becomes the amount. */
    public static FieldValue increment(final long amount) {
        return new FieldValue() {
            @Override
            Object apply(Object stored) {
                if (stored instanceof Double) {
                    return (Double) stored + amount;
                }
                return stored instanceof Long ? (Long) stored + amount : amount;
            }
        };
    }

    /** Adds each element a stored array lacks; a missing or non-array field becomes the elements. */
    @SuppressWarnings("unchecked")
    public static FieldValue arrayUnion(Object... elements) {
        final List<Object> added = (List<Object>) FirebaseFirestore.copyValue(elements);
        return new FieldValue() {
            @Override
            Object apply(Object stored) {
                List<Object> result = stored instanceof List
                        ? new ArrayList<Object>((List<?>) stored) : new ArrayList<>();
                for (Object element : added) {
                    if (!result.contains(element)) {
                        result.add(element);
                    }
                }
                return result;
            }
        };
    }
}

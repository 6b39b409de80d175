// Stand-in for Cloud Firestore's DocumentSnapshot: one document's data as it was when read.
package com.google.firebase.firestore;

import android.support.annotation.Nullable;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> mData;

    DocumentSnapshot(Map<String, Object> data) {
        mData = data;
    }

    public boolean exists() {
        return mData != null;
    }

    /** A fresh copy (nested maps are HashMaps, lists ArrayLists), or null if the document is missing. */
    @Nullable
    public Map<String, Object> getData() {
        return mData == null ? null : FirebaseFirestore.copyMap(mData);
    }

    /** A new object filled through its setters, or null if the document is missing. */
    @Nullable
    public <T> T toObject(Class<T> valueType) {
        return mData == null ? null : FirebaseFirestore.MAPPER.convertValue(mData, valueType);
    }
}

// Stand-in for android.arch.lifecycle's LiveData (lifecycle livedata-core), as the support
// library's Fragment and LoaderManagerImpl use it: holds a value and hands it to the observers
// whose LifecycleOwner is at least STARTED. Use it on the main thread.
package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LiveData<T> {

    private final Map<Observer<? super T>, LifecycleBoundObserver> mObservers = new LinkedHashMap<>();
    private T mData;
    /** Counts setValue calls, so an observer is not handed the same value twice. */
    private int mVersion = -1;
    private int mActiveCount = 0;

    /** Hands values to the observer while the owner is started; it is removed when the owner is destroyed. */
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED
                || mObservers.containsKey(observer)) {
            return;
        }
        LifecycleBoundObserver wrapper = new LifecycleBoundObserver(owner, observer);
        mObservers.put(observer, wrapper);
        owner.getLifecycle().addObserver(wrapper);
    }

    public void removeObserver(Observer<? super T> observer) {
        LifecycleBoundObserver wrapper = mObservers.remove(observer);
        if (wrapper == null) {
            return;
        }
        wrapper.mOwner.getLifecycle().removeObserver(wrapper);
        wrapper.activeStateChanged(false);
    }

    @Nullable
    public T getValue() {
        return mData;
    }

    protected void setValue(T value) {
        mVersion++;
        mData = value;
        for (LifecycleBoundObserver wrapper : new ArrayList<>(mObservers.values())) {
            wrapper.dispatch();
        }
    }

    /** Sets the value later on the main thread; usable from any thread. */
    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    public boolean hasActiveObservers() {
        return mActiveCount > 0;
    }

    /** Called when the number of active observers goes from 0 to 1. */
    protected void onActive() {
    }

    /** Called when the number of active observers goes from 1 to 0. */
    protected void onInactive() {
    }

    /** Follows one observer's owner through its lifecycle. */
    private class LifecycleBoundObserver implements GenericLifecycleObserver {

        final LifecycleOwner mOwner;
        final Observer<? super T> mObserver;
        boolean mActive;
        int mLastVersion = -1;

        LifecycleBoundObserver(LifecycleOwner owner, Observer<? super T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            activeStateChanged(shouldBeActive());
        }

        boolean shouldBeActive() {
            return mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        void activeStateChanged(boolean active) {
            if (active == mActive) {
                return;
            }
            mActive = active;
            boolean wasInactive = mActiveCount == 0;
            mActiveCount += active ? 1 : -1;
            if (wasInactive && active) {
                onActive();
            }
            if (mActiveCount == 0 && !active) {
                onInactive();
            }
            if (active) {
                dispatch();
            }
        }

        /** Hands the current value to the observer if it is active and has not seen it yet. */
        void dispatch() {
            if (!mActive || mLastVersion >= mVersion) {
                return;
            }
            mLastVersion = mVersion;
            mObserver.onChanged(mData);
        }
    }
}

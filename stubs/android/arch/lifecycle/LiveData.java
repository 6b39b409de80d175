// Stand-in for android.arch.lifecycle's LiveData, which no registry here serves: holds a value.
// On the app's paths the support library's Fragment only sets the owner of its view in one, and
// nothing observes it.
package android.arch.lifecycle;

public abstract class LiveData<T> {

    private T mValue;

    public T getValue() {
        return mValue;
    }

    /**
     * Unlike the real LiveData, this neither rejects calls off the main thread nor notifies
     * observers.
     */
    protected void setValue(T value) {
        mValue = value;
    }
}

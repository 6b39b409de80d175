// Stand-in for android.arch.lifecycle's Observer (lifecycle livedata-core): told of each new
// LiveData value.
package android.arch.lifecycle;

import android.support.annotation.Nullable;

public interface Observer<T> {

    void onChanged(@Nullable T t);
}

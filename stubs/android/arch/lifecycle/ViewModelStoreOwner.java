// Stand-in for android.arch.lifecycle's ViewModelStoreOwner (lifecycle viewmodel): something
// that keeps a ViewModelStore, such as the support library's FragmentActivity and Fragment.
package android.arch.lifecycle;

import android.support.annotation.NonNull;

public interface ViewModelStoreOwner {

    @NonNull
    ViewModelStore getViewModelStore();
}

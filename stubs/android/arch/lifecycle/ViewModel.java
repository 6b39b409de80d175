// Stand-in for android.arch.lifecycle's ViewModel (lifecycle viewmodel): data kept in a
// ViewModelStore across configuration changes.
package android.arch.lifecycle;

public abstract class ViewModel {

    /** Called when the store holding this ViewModel is cleared. */
    protected void onCleared() {
    }
}

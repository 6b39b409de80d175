// Stand-in for android.arch.lifecycle's ViewModelStore, which the support library's activities and
// fragments keep and clear when they are destroyed. Only the support library's loaders put view
// models in it, and the app uses none, so it holds nothing.
package android.arch.lifecycle;

public class ViewModelStore {

    /**
     * Does nothing, unlike the real store, whose clear() clears every ViewModel it holds.
     */
    public final void clear() {
    }
}

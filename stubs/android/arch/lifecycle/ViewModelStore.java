// Stand-in for android.arch.lifecycle viewmodel (not served here): the store FragmentActivity
// creates and clears; this app keeps no view models in it.
package android.arch.lifecycle;

public class ViewModelStore {
    /**
     * Empty here; the real store clears its view models.
     */
    public final void clear() {
    }
}

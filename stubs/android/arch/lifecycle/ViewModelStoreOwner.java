// Stand-in for android.arch.lifecycle viewmodel (not served here): what appcompat 28's
// FragmentActivity needs to load.
package android.arch.lifecycle;

public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}

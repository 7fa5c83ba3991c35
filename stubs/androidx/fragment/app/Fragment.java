// Stand-in for AndroidX's Fragment.
package androidx.fragment.app;

import android.app.SharedElementCallback;

/**
 * Stub uses the framework SharedElementCallback, unlike AndroidX Fragment, whose callback is the
 * androidx.core type.
 */
public class Fragment {
    public SharedElementCallback enterTransitionCallback;

    public SharedElementCallback getEnterTransitionCallback() {
        return enterTransitionCallback;
    }
}

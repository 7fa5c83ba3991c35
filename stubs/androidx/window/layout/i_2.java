// Stand-in for AndroidX Window's layout info: a list of display features.
package androidx.window.layout;

import java.util.List;

public final class i_2 {
    public final List<Object> features;

    public i_2(List<Object> features) {
        this.features = features;
    }
}

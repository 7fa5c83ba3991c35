// Stand-in for AndroidX's fragment operation: its fragment and the effects it completed.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class G0_2 {
    public final Fragment c;
    public final List<e_2> completed = new ArrayList<>();

    public G0_2(Fragment c) {
        this.c = c;
    }

    public void c(e_2 effect) {
        completed.add(effect);
    }
}

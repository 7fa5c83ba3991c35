// Stand-in for AndroidX's transition effect.
package androidx.fragment.app;

public class m_2 {
    public boolean o;
}

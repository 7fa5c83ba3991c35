// Stand-in for AndroidX's fragment transition helper.
package androidx.fragment.app;

public final class u0_2 {
    public static Object a;
}

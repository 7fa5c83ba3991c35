// Stand-in for AndroidX's fragment effect, reaching its operation through its info.
package androidx.fragment.app;

public class e_2 {
    public static class Info {
        public final G0_2 a;

        public Info(G0_2 a) {
            this.a = a;
        }
    }

    public final Info c;

    public e_2(G0_2 operation) {
        this.c = new Info(operation);
    }
}

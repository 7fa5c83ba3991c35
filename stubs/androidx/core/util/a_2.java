// Stand-in for AndroidX's Consumer.
package androidx.core.util;

public interface a_2<T> {
    void accept(T value);
}

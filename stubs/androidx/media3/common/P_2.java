// Stand-in for the media player's timeline period.
package androidx.media3.common;

public class P_2 {
    public Object uid;
}

// Stand-in for the media player's period id.
package androidx.media3.exoplayer.source;

public class H_2 {
    public final Object uid;

    public H_2(Object uid) {
        this.uid = uid;
    }
}

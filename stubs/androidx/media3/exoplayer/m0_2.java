// Stand-in for the media player's message: a target, a type, a payload and its processed state.
package androidx.media3.exoplayer;

public class m0_2 {
    public interface Target {
        void v(int type, Object payload) throws ExoPlaybackException;
    }

    public final Target a;
    public final int c;
    public final Object d;
    public boolean processed;

    public m0_2(Target a, int c, Object d) {
        this.a = a;
        this.c = c;
        this.d = d;
    }

    public synchronized void a(boolean processed) {
        this.processed = processed;
    }
}

// Stand-in for the media player: keeps its play-when-ready state, timeline and current period.
package androidx.media3.exoplayer;

import android.content.Context;
import java.util.function.Consumer;

public class H_2 {
    /** Keeps the audio session id set in the background (f) and takes it in the foreground through c. */
    public static class SessionIdListener implements Consumer<Integer> {
        public int f;
        public Object c;
        public Integer received;

        @Override
        public void accept(Integer id) {
            received = id;
        }
    }

    public SessionIdListener D = new SessionIdListener();
    public Context f;
    public Object timeline;
    public Object currentPeriodUid;
    public boolean playWhenReady;
    public int playWhenReadyReason;

    public Object A() {
        return timeline;
    }

    public boolean J() {
        return playWhenReady;
    }

    public void b() {
        playWhenReady = false;
    }

    public void updatePlayWhenReady(int reason, boolean playWhenReady) {
        this.playWhenReadyReason = reason;
        this.playWhenReady = playWhenReady;
    }
}

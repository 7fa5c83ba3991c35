// Stand-in for the media player's internals: holds the analytics collector.
package androidx.media3.exoplayer;

import analytics.EventCollector;

public class P_2 {
    public EventCollector E;
}

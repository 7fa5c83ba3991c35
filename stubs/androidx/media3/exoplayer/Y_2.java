// Stand-in for the media player's queue owner: holds the analytics collector.
package androidx.media3.exoplayer;

import analytics.EventCollector;

public class Y_2 {
    public EventCollector c;
}

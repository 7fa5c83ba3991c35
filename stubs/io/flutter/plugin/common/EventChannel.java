// Stand-in for Flutter's EventChannel.
package io.flutter.plugin.common;

public class EventChannel {
    public interface EventSink {
        void endOfStream();
    }
}

// Stand-in for Flutter's MethodChannel.
package io.flutter.plugin.common;

public class MethodChannel {
    public interface Result {
        void notImplemented();
    }
}

// Stand-in for the Flutter WebRTC frame capturer: counts its posted runs.
package com.cloudwebrtc.webrtc.record;

public class FrameCapturer {
    public int runs;

    public static void a(FrameCapturer capturer) {
        capturer.runs++;
    }
}

// Stand-in for WebRTC's video frame.
package org.webrtc;

public class VideoFrame {
    public interface I420Buffer {
    }
}

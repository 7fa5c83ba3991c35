// Stand-in for WebRTC's file renderer: records the frame it was handed.
package org.webrtc;

public class VideoFileRenderer {
    public Object[] recorded;

    public static void d(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        renderer.recorded = new Object[] {buffer, frame};
    }
}

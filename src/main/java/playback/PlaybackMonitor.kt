/*
 * Holds the elapsed time that type 19 checks and resets, plus the sink it flags.
 */
package playback

class PlaybackMonitor(var elapsedMs: Long, val output: Output) {
    class Output(val sink: OutputSink)
}

/*
 * Holds one flag that type 19 sets once five minutes have passed.
 */
package playback

class OutputSink {
    var needsRefresh = false
}

/*
 * Links a session through state, tracker and timing down to a frame cache. Timing recounts the
 * cached frames only when it is marked dirty.
 */
package app.stream

import java.io.OutputStream

class FrameCache {
    val frames = HashMap<Any?, Any>()
}

class Registry(val cache: FrameCache)

/** Derives the frame count from the cached frames when they changed. */
class Timing(val registry: Registry) {
    var dirty = false
    var frameCount = 0

    fun refresh() {
        // A clean timing keeps its old count even if the map changed since.
        if (!dirty) return
        frameCount = registry.cache.frames.size
        dirty = false
    }
}

class Tracker(val timing: Timing) {
    var trackId: String? = null
}

class State(val tracker: Tracker)

class Session(val state: State)

class Track(private val key: String, var frame: Any?) {
    fun currentFrame(): Any? = frame

    fun frameKey(): String = key
}

class Sink(val output: OutputStream)

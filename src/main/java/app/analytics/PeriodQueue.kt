package app.analytics

import androidx.media3.common.P_2
import androidx.media3.exoplayer.source.H_2
import com.google.common.collect.ImmutableList

/** Tracks the player's queued periods and the timeline each of them belongs to. */
class PeriodQueue {
    var periods: ImmutableList<*> = ImmutableList.of<Any>()
    var playingPeriod: H_2? = null
    var readingPeriod: H_2? = null
    var currentPeriod: H_2? = null
    val period = P_2()
    val timelines = HashMap<H_2, Any?>()

    /** Keeps [timeline] for every period tracked. */
    fun updateTimelines(timeline: Any?) {
        timelines.clear()
        for (tracked in periods + listOf(playingPeriod, readingPeriod, currentPeriod)) {
            if (tracked != null) timelines[tracked as H_2] = timeline
        }
    }

    companion object {
        /** The queued period that the player is in, else the playing one when the queue is empty and it matches. */
        fun findCurrentPeriod(player: androidx.media3.exoplayer.H_2, queue: ImmutableList<*>?, playing: H_2?, period: P_2?): H_2? {
            val uid = player.currentPeriodUid
            period?.uid = uid
            queue?.forEach { if ((it as H_2).uid == uid) return it }
            return if (queue.isNullOrEmpty() && playing?.uid == uid) playing else null
        }
    }
}

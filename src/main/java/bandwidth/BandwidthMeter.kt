package bandwidth

import android.content.Context

class SlidingPercentile {
    val samples = ArrayList<Any>()
    var currentSortOrder = -1
    var nextSampleIndex = 0
    var totalWeight = 0
}

/** Estimates bandwidth; DispatchRunnable type 10 resets it when the network type changes. */
class BandwidthMeter(val context: Context?, private val listener: SampleListener?) {
    fun interface SampleListener {
        fun onBandwidthSample(elapsedMs: Int, bytes: Long, bitrate: Long)
    }

    var networkType = 0
    var resetOnNetworkTypeChange = false
    var countryCode: String? = null
    var bitrateEstimate = 0L
    var streamCount = 0
    var sampleStartTimeMs = 0L
    var sampleBytesTransferred = 0L
    var totalBytesTransferred = 0L
    var totalElapsedTimeMs = 0L
    val slidingPercentile = SlidingPercentile()
    private var lastReportedBitrate = 0L

    /** The default estimate in bits per second for a network type. */
    fun initialBitrateEstimate(networkType: Int): Long = when (networkType) {
        2 -> 6_000_000L
        3 -> 100_000L
        4 -> 1_000_000L
        5 -> 4_000_000L
        7, 9 -> 10_000_000L
        else -> 1_000_000L
    }

    /** Reports a sample, unless it is empty and the bitrate is unchanged. */
    fun notifyBandwidthSample(elapsedMs: Int, bytes: Long, bitrate: Long) {
        if (elapsedMs == 0 && bytes == 0L && bitrate == lastReportedBitrate) return
        lastReportedBitrate = bitrate
        listener?.onBandwidthSample(elapsedMs, bytes, bitrate)
    }
}

/*
 * Robolectric tests that run DispatchRunnable with each numeric type against real or shadowed
 * platform objects and check the visible effects. idleMain flushes posts to the main looper. Font
 * loading uses a test content provider and an inline executor. Network changes are faked through
 * the connectivity shadow before type 10 runs.
 */
package app

import actions.QueuedAction
import analytics.EventCollector
import android.app.Activity
import android.app.NotificationManager
import android.content.*
import android.media.AudioManager
import android.net.*
import android.os.*
import android.telephony.TelephonyManager
import android.view.View
import android.widget.FrameLayout
import androidx.media3.exoplayer.*
import app.dispatch.*
import bandwidth.*
import com.google.common.util.concurrent.G_2
import deferred.DeferredQueue
import emoji.FontRequestLoader
import java.lang.ref.WeakReference
import java.util.concurrent.CompletableFuture
import java.util.logging.LogRecord
import jobs.JobQueue
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import playback.*
import registration.ReceiverRegistration
import session.RefCountedSession
import util.*
import watchers.JobWatcher

@RunWith(RobolectricTestRunner::class)
class DispatchRunnableTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Runs everything already posted to the main looper; types that post to a Handler need this
     * before their effects can be asserted.
     */
    private fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Serves a font with the given Emji bytes (none when null) and result code from authority
     * fonts.test. The inline executor makes load return only after type 1 has finished. Callback
     * and executor must both be cleared afterwards, whatever the outcome.
     */
    private fun loadFont(emoji: ByteArray?, resultCode: Int): FontOutcome {
        val provider = Robolectric.setupContentProvider(TestFontProvider::class.java, "fonts.test")
        provider.font = fontFile(context.cacheDir, emoji)
        provider.resultCode = resultCode
        val loader = FontRequestLoader(context, "fonts.test", "emoji")
        loader.executor = java.util.concurrent.Executor { it.run() }
        val outcome = FontOutcome().also { loader.load(it) }
        assertNull(loader.callback ?: loader.executor)
        return outcome
    }

    @Test
    fun type0DetachesTheViewFromItsParent() {
        val view = View(context)
        FrameLayout(context).addView(view)
        DispatchRunnable(DetachableView(view), 0).run()
        assertNull(view.parent)
    }

    @Test
    fun type1LoadsTheEmojiMetadataOrReportsAFailedResultAndMissingData() {
        // An OK code with data yields the bytes. Code 3 fails with the code in parentheses. An OK
        // code without an Emji entry fails and loads nothing.
        assertArrayEquals(byteArrayOf(1, 2, 3), loadFont(byteArrayOf(1, 2, 3), 0).loaded!!.metadata)
        assertEquals("fetchFonts result is not OK. (3)", loadFont(byteArrayOf(1), 3).failure!!.message)
        val missing = loadFont(null, 0)
        assertNotNull(missing.failure)
        assertNull(missing.loaded)
    }

    @Test
    fun types2And8DrainTheQueueInOrder() {
        val ran = ArrayList<Int>()
        val scheduler = scheduling.TaskScheduler(executors.SerialExecutor { it.run() })
        scheduler.jobs.addAll(listOf(Runnable { ran.add(1) }, Runnable { ran.add(2) }))
        DispatchRunnable(scheduler, 2).run()
        val queue = JobQueue().apply { jobs.add(Runnable { ran.add(3) }) }
        DispatchRunnable(queue, 8).run()
        // The order 1, 2, 3 shows that both queues drain FIFO and end empty.
        assertEquals(listOf(1, 2, 3), ran)
        assertTrue(scheduler.jobs.isEmpty() && queue.jobs.isEmpty())
    }

    @Test
    fun types3And4PauseOnNoisyAudioWhileRegistered() {
        val player = H_2().apply { playWhenReady = true }
        val registration = ReceiverRegistration(context, compat.NoisyListener(player), Handler(Looper.getMainLooper()))
        val noisy = Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        // The real receiver posts type 4, which pauses with reason 3 only after the main looper is
        // idled.
        registration.setEnabled(true)
        context.sendBroadcast(noisy)
        idleMain()
        assertFalse(player.playWhenReady)
        assertEquals(3, player.playWhenReadyReason)
        // Disabling posts type 3; after idling, no receiver remains for the noisy intent.
        registration.setEnabled(false)
        idleMain()
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(noisy).isEmpty())
    }

    @Test
    fun type5HandsTheAudioSessionIdToTheForeground() {
        val player = H_2().apply { f = context }
        // The player's D.c is pointed at a main-looper handler, so whatever type 5 posts arrives
        // only after idling and must equal D.f.
        player.D.c = ThreadHandler(Handler(Looper.getMainLooper()))
        DispatchRunnable(player, 5).run()
        idleMain()
        assertEquals(player.D.f, player.D.received)
    }

    @Test
    fun types6_17And18SendAnalyticsEventsUntilReleased() {
        val collector = EventCollector(H_2())
        val events = ArrayList<Pair<Int, Int>>()
        collector.listeners.add { flag, event -> events.add(flag to event.kind) }
        // Type 18 targets the dispatcher directly, so flag -1 never reaches eventTimes; only sends
        // through the collector record a time. The second type 18 adds no event.
        DispatchRunnable(P_2().apply { E = collector }, 6).run()
        DispatchRunnable(collector.listeners, 18).run()
        DispatchRunnable(collector, 17).run()
        DispatchRunnable(collector.listeners, 18).run()
        assertEquals(listOf(1034 to 15, -1 to 21, 1028 to 26), events)
        assertEquals(setOf(1034, 1028), collector.eventTimes.keys)
    }

    @Test
    fun type7DeliversTheMessageAndMarksItProcessedEvenWhenTheTargetThrows() {
        val delivered = ArrayList<Any?>()
        val message = m0_2({ type, payload -> delivered.addAll(listOf(type, payload)) }, 4, "data")
        DispatchRunnable(P_2(), message).run()
        assertEquals(listOf(4, "data"), delivered)
        assertTrue(message.processed)
        val failing = m0_2({ _, _ -> throw ExoPlaybackException("boom") }, 1, null)
        // A throwing target surfaces as a RuntimeException whose cause is the
        // ExoPlaybackException, and processed is still set.
        val escaped = assertThrows(RuntimeException::class.java) { DispatchRunnable(P_2(), failing).run() }
        assertTrue(escaped.cause is ExoPlaybackException)
        assertTrue(failing.processed)
    }

    /**
     * A null type means no active network, which is offline. gone clears the weak reference so
     * that type 10 finds no listener.
     */
    private fun changeNetwork(meter: BandwidthMeter, type: Int?, subtype: Int = 0, gone: Boolean = false) {
        val info = type?.let {
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it, subtype, true, NetworkInfo.State.CONNECTED)
        }
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(info)
        val listener = WeakReference(NetworkTypeListener(meter)).apply { if (gone) clear() }
        DispatchRunnable(NetworkTypeRegistration(listener, NetworkTypeObserver(context)), 10).run()
    }

    @Test
    fun type10ResetsTheMeterAndReportsTheSampleOnANetworkChange() {
        val samples = ArrayList<Triple<Int, Long, Long>>()
        val meter = BandwidthMeter(context) { ms, bytes, bitrate -> samples.add(Triple(ms, bytes, bitrate)) }
        meter.streamCount = 1
        // A stream is active with a sample 500 ms old and 2000 bytes, plus totals and percentile
        // state that the reset must wipe.
        meter.sampleStartTimeMs = SystemClock.elapsedRealtime() - 500
        meter.sampleBytesTransferred = 2000
        meter.totalBytesTransferred = 9000
        meter.slidingPercentile.samples.add(1)
        meter.slidingPercentile.totalWeight = 4
        changeNetwork(meter, ConnectivityManager.TYPE_WIFI)
        assertEquals(2, meter.networkType)
        // Wifi is type 2, so the one sample is 500 ms, 2000 bytes and the 6,000,000 bit/s default.
        assertEquals(listOf(Triple(500, 2000L, meter.initialBitrateEstimate(2))), samples)
        assertEquals(0L, meter.sampleBytesTransferred + meter.totalBytesTransferred)
        assertTrue(meter.slidingPercentile.samples.isEmpty() && meter.slidingPercentile.totalWeight == 0)
        assertNotNull(meter.countryCode)

        // With no active stream the sample carries no elapsed time.
        meter.resetOnNetworkTypeChange = true
        meter.streamCount = 0
        meter.sampleBytesTransferred = 10
        // LTE is type 5, so the sample carries the 4,000,000 bit/s default and the 10 pending
        // bytes.
        changeNetwork(meter, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)
        assertEquals(Triple(0, 10L, meter.initialBitrateEstimate(5)), samples.last())
    }

    @Test
    fun type10LeavesEstimatesAloneForAGoneListenerAndForTypes0_1And8() {
        val meter = BandwidthMeter(context, null).apply { bitrateEstimate = 123 }
        // With no listener, the wifi change is ignored and networkType stays 0.
        changeNetwork(meter, ConnectivityManager.TYPE_WIFI, gone = true)
        assertEquals(0, meter.networkType)
        meter.resetOnNetworkTypeChange = true
        // Types 8 and 1 are recorded, but neither resets the 123 estimate nor sets a country code,
        // even with reset on.
        changeNetwork(meter, ConnectivityManager.TYPE_BLUETOOTH)
        assertEquals(8, meter.networkType)
        changeNetwork(meter, null)
        assertEquals(1, meter.networkType)
        assertEquals(123L, meter.bitrateEstimate)
        assertNull(meter.countryCode)
    }

    @Test
    fun type13ClosesAndLogsAFailedCloseWithoutRethrowing() {
        var closed = false
        DispatchRunnable(AutoCloseable { closed = true }, 13).run()
        assertTrue(closed)
        val records = ArrayList<LogRecord>()
        // The filter captures each record and returns false so nothing is printed; it is reset
        // afterwards.
        G_2.a.a().setFilter { records.add(it); false }
        DispatchRunnable(AutoCloseable { throw IllegalStateException("close") }, 13).run()
        G_2.a.a().filter = null
        assertEquals("close", records.single().thrown.message)
    }

    @Test
    fun typesThatHandTheirTargetToOutsideCode() {
        var calls = 0
        // calls reaches 3 only if type 9 passes a layout info with no features: 1 + 0, plus 1 each
        // for types 12 and 15.
        DispatchRunnable(androidx.core.util.a_2<androidx.window.layout.i_2> { calls += 1 + it.features.size }, 9).run()
        DispatchRunnable(io.flutter.plugin.common.EventChannel.EventSink { calls++ }, 12).run()
        DispatchRunnable(com.mr.flutter.plugin.filepicker.i_2 { calls++ }, 15).run()
        val capturer = com.cloudwebrtc.webrtc.record.FrameCapturer()
        val installations = com.google.firebase.installations.FirebaseInstallations()
        val views = io.flutter.plugin.platform.PlatformViewsController()
        DispatchRunnable(capturer, 11).run()
        DispatchRunnable(installations, 14).run()
        DispatchRunnable(views, 21).run()
        val player = H_2().apply { playWhenReady = true }
        DispatchRunnable(com.ryanheise.just_audio.b_2(player), 16).run()
        val stream = java.io.ByteArrayInputStream(ByteArray(100))
        // Type 23 must consume the stream, taking it from 100 available bytes to 0.
        DispatchRunnable(stream, 23).run()
        assertEquals(listOf(3, 1, 1, 1, 0), listOf(calls, capturer.runs, installations.runs, views.runs, stream.available()))
        assertFalse(player.playWhenReady)
    }

    @Test
    fun type19FlagsTheSinkAfterFiveMinutes() {
        // 299,999 ms leaves the sink clear and elapsed unchanged. Exactly 300,000 sets
        // needsRefresh and resets elapsed to 0.
        for (elapsed in listOf(299_999L, 300_000L)) {
            val monitor = PlaybackMonitor(elapsed, PlaybackMonitor.Output(OutputSink()))
            DispatchRunnable(monitor, 19).run()
            assertEquals(elapsed == 300_000L, monitor.output.sink.needsRefresh)
            assertEquals(if (elapsed == 300_000L) 0L else elapsed, monitor.elapsedMs)
        }
    }

    /**
     * Runs type 20 on its own thread and idles the main looper while that thread lives, so its
     * posted callbacks run. outcome starts as a sentinel exception, so a callback that never
     * arrives can't pass as success.
     */
    private fun watch(job: CompletableFuture<Unit>, interrupt: Boolean): Exception? {
        var outcome: Exception? = Exception("none")
        val watcher = JobWatcher(job) { outcome = it }
        val worker = Thread(DispatchRunnable(watcher, 20)).apply { start() }
        if (interrupt) worker.interrupt()
        while (worker.isAlive) {
            idleMain()
            // Bounded joins keep the loop processing posts from the worker instead of blocking.
            worker.join(20)
        }
        idleMain()
        assertNull(watcher.job)
        return outcome
    }

    @Test
    fun type20ReportsAFinishedJobOrAnInterruptedWait() {
        assertNull(watch(CompletableFuture.completedFuture(Unit), false))
        assertTrue(watch(CompletableFuture(), true) is InterruptedException)
    }

    @Test
    fun type22CompletesAtZeroAndRecordsAnUnderflowUnlessReleased() {
        // With count 1, the first decrement reaches 0 and completes. The second goes below zero
        // and records an IllegalStateException instead of throwing. A released session keeps its
        // count.
        val session = RefCountedSession(1)
        DispatchRunnable(session, 22).run()
        assertTrue(session.completed)
        DispatchRunnable(session, 22).run()
        assertTrue(session.error is IllegalStateException)
        val released = RefCountedSession(1).apply { this.released = true }
        DispatchRunnable(released, 22).run()
        assertEquals(1L, released.pendingCount)
        assertFalse(released.completed)
    }

    @Test
    fun types24And25QuitTheThreadAndRenderAFrame() {
        val thread = HandlerThread("quit").apply { start() }
        // Type 24 quits the thread's looper, so the thread ends within the 5 s join.
        DispatchRunnable(thread, 24).run()
        thread.join(5000)
        assertFalse(thread.isAlive)
        var frames = 0
        val loop = rendering.RenderLoop { frames++ }
        DispatchRunnable(loop, 25).run()
        assertEquals(listOf(1, 1), listOf(loop.frameCount, frames))
    }

    @Test
    fun type26RecreatesAnActivityUnlessItIsFinishing() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        // After idling, the controller holds a new instance. A finishing activity is left as it
        // is.
        DispatchRunnable(activity, 26).run()
        idleMain()
        assertNotSame(activity, controller.get())
        val finishing = controller.get().apply { finish() }
        DispatchRunnable(finishing, 26).run()
        idleMain()
        assertSame(finishing, controller.get())
    }

    @Test
    fun type27ShowsTheServiceNotificationOnlyWhenAsked() {
        val service = Robolectric.setupService(com.ryanheise.audioservice.AudioService::class.java)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // Without C set, nothing is posted under id 1124; once C is true, the notification
        // appears.
        DispatchRunnable(service, 27).run()
        assertNull(notifications.getNotification(1124))
        service.C = true
        DispatchRunnable(service, 27).run()
        assertNotNull(notifications.getNotification(1124))
    }

    @Test
    fun type28RunsActionsUntilABlockerAndKeepsAFailedOneAtTheHead() {
        val queue = DeferredQueue()
        val ran = ArrayList<Int>()
        queue.pendingActions.add(QueuedAction { ran.add(1); queue.blocker = "blocked" })
        queue.pendingActions.add(QueuedAction { ran.add(2) })
        // Action 1 sets a blocker, so action 2 doesn't run. Action 1 is still removed, as the
        // later size of 2 shows.
        DispatchRunnable(queue, 28).run()
        assertEquals(listOf(1), ran)
        queue.blocker = null
        val failing = QueuedAction { throw IllegalStateException() }
        queue.pendingActions.add(0, failing)
        // The throwing action propagates and stays at the head, with action 2 still queued behind
        // it.
        assertThrows(IllegalStateException::class.java) { DispatchRunnable(queue, 28).run() }
        assertEquals(listOf(failing, 2), listOf(queue.pendingActions[0], queue.pendingActions.size))
    }

    @Test
    fun lastBranchReleasesTheResource() {
        val track = audioTrack()
        // Kind 99 falls to the last branch, which leaves the track uninitialized.
        DispatchRunnable(holders.ResourceHolder(track), 99).run()
        assertEquals(android.media.AudioTrack.STATE_UNINITIALIZED, track.state)
    }
}

/*
 * Checks SwitchRunnable's kinds one test at a time: each test builds the receiver and argument
 * slots a kind takes, calls run() once on the test thread, and asserts on what the receivers
 * recorded. Most receivers are stubs that only store what they were given, so these tests pin down
 * which slot goes where and in what order rather than library behavior. Kinds 0 and 10 hand work
 * to other threads, so those tests wait on an executor's termination or poll a queue with a
 * timeout before asserting.
 */
package app

import analytics.EventCollector
import android.content.*
import android.content.pm.*
import android.media.AudioTrack
import android.os.*
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.*
import androidx.media3.exoplayer.Y_2
import androidx.media3.exoplayer.source.H_2
import app.audio.Releaser
import app.audiosink.SharedPool
import app.dispatch2.*
import app.performance.MetricResult
import app.stream.*
import com.google.common.collect.ImmutableList
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseApp
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.*
import io.flutter.plugins.firebase.performance.*
import java.util.concurrent.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SwitchRunnableTest {
    /**
     * Robolectric's application context, shared by every view, content provider and
     * package-manager setup below.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * awaitTermination is true only after the executor has been shut down, so the assertion
     * expects the kind-0 job itself to shut down this single-thread executor once loading ends;
     * waiting for that also makes the outcome's fields visible before they are read.
     */
    private fun loadEmojiFont(): FontOutcome {
        val outcome = FontOutcome()
        val executor = ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, LinkedBlockingQueue())
        SwitchRunnable(FontConfig(context), 0, outcome, executor).run()
        assertTrue(executor.awaitTermination(10, TimeUnit.SECONDS))
        return outcome
    }

    @Test
    fun kind0LoadsTheInstalledEmojiFontOrReportsItsAbsence() {
        // No provider resolves the load intent yet, so the expected result is the not-available
        // failure.
        assertEquals("EmojiCompat font provider not available on this device.", loadEmojiFont().failure!!.message)
        val provider = Robolectric.setupContentProvider(TestFontProvider::class.java, "emoji.test")
        // fontFile writes a meta table whose Emji entry holds these two bytes, and the second load
        // must return them byte for byte.
        provider.font = fontFile(context.cacheDir, byteArrayOf(9, 8))
        val info = ResolveInfo().apply { providerInfo = ProviderInfo().apply { authority = "emoji.test" } }
        // Registers the provider and resolves the load intent to its authority, so the next load
        // finds a font source.
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"), info)
        assertArrayEquals(byteArrayOf(9, 8), loadEmojiFont().loaded!!.metadata)
    }

    @Test
    fun kinds1And2EndTheTransitionAndCompleteTheEffect() {
        val container = FrameLayout(context)
        val view = View(context)
        container.addView(view)
        // startViewTransition before removeView keeps the view as a disappearing child with its
        // parent still set, so the later null parent shows that kind 1 ended the transition.
        container.startViewTransition(view)
        container.removeView(view)
        val operation = G0_2(Fragment())
        // The effect reaches its operation through its info, which is how kind 1 is expected to
        // complete it exactly once.
        val effect = e_2(operation)
        SwitchRunnable(container, 1, view, effect).run()
        assertNull(view.parent)
        assertEquals(listOf(effect), operation.completed)
        // Kind 2 is only run here, with the effect's o set; nothing is asserted beyond its not
        // throwing.
        SwitchRunnable(operation, 2, G0_2(Fragment()), m_2().apply { o = true }).run()
    }

    /**
     * Wraps a player with a fixed timeline and current period uid, presets the tracker's current
     * period, runs kind 3 with the queued ids and the reading period, and returns the tracker to
     * inspect.
     */
    private fun trackPeriods(queued: List<H_2>, reading: H_2?, current: H_2?, playerUid: Any): app.analytics.PeriodQueue {
        val player = androidx.media3.exoplayer.H_2().apply { timeline = "timeline"; currentPeriodUid = playerUid }
        val owner = Y_2().apply { c = EventCollector(player) }
        owner.c.queueTracker.currentPeriod = current
        val builder = ImmutableList.builder<Any>().addAll(queued)
        SwitchRunnable(owner, 3, builder, reading).run()
        return owner.c.queueTracker
    }

    @Test
    fun kind3TracksTheQueuedPeriods() {
        val first = H_2("a")
        val second = H_2("b")
        // The player's current uid b belongs to the second id, and the test expects first as
        // playing, second as reading and current, and both ids mapped to the player's timeline.
        val tracker = trackPeriods(listOf(first, second), second, null, "b")
        assertEquals(listOf(first, second), tracker.periods)
        assertEquals(listOf(first, second, second), listOf(tracker.playingPeriod, tracker.readingPeriod, tracker.currentPeriod))
        assertEquals(mapOf(first to "timeline", second to "timeline"), tracker.timelines)
        // An empty queue with no reading period leaves playing, reading and current all null.
        val empty = trackPeriods(emptyList(), null, null, "a")
        assertNull(empty.playingPeriod ?: empty.readingPeriod ?: empty.currentPeriod)
        // A preset current period, here second, is expected to survive kind 3 even though the only
        // queued id carries the player's current uid a.
        assertSame(second, trackPeriods(listOf(first), first, second, "a").currentPeriod)
    }

    @Test
    fun passThroughKindsHandTheSlotsOnInOrder() {
        val error = Throwable()
        val core = com.google.firebase.crashlytics.internal.common.CrashlyticsCore()
        val sessions = com.google.firebase.perf.session.SessionManager()
        val client = io.flutter.plugins.webviewflutter.WebViewClientProxyApi.WebViewClientImpl()
        val transport = TransportManager()
        val metrics = listOf(GaugeMetric(), TraceMetric(), NetworkRequestMetric())
        SwitchRunnable(core, 4, error, null).run()
        SwitchRunnable(sessions, 5, context, null).run()
        // Kinds 6, 7 and 8 take a gauge, a trace and a network metric in that order, and the
        // transport records each with a null state.
        metrics.forEachIndexed { i, metric -> SwitchRunnable(transport, 6 + i, metric, null).run() }
        SwitchRunnable(client, 18, null, null).run()
        SwitchRunnable(client, 19, null, null).run()
        // Kinds 4, 5, 18 and 19 pass slot two on and fill the rest with null: error then null from
        // the core, context then null from the session manager, then two nulls from the client.
        assertEquals(listOf(error, null, context, null, null, null), listOf(*core.recorded, *sessions.recorded, *client.recorded))
        assertEquals(metrics.flatMap { listOf(it, null) }, transport.recorded)
        var got: Any? = null
        // Kind 9 calls the consumer with slot two as its first argument.
        SwitchRunnable(com.google.android.gms.common.util.BiConsumer<String, Any> { k, _ -> got = k }, 9, "key", null).run()
        assertEquals("key", got)

        val tasks = List(5) { TaskCompletionSource<Any?>() }
        SwitchRunnable(io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin(), 11, "id", tasks[0]).run()
        SwitchRunnable(io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin(), 12, FirebaseApp("app"), tasks[1]).run()
        val crashlytics = io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin()
        SwitchRunnable(crashlytics, 13, mapOf("a" to 1), tasks[2]).run()
        // Kind 14 takes the task in the second slot and the app in the third, the reverse of kinds
        // 11, 12, 13 and 15.
        SwitchRunnable(crashlytics, 14, tasks[3], FirebaseApp("app")).run()
        SwitchRunnable(io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin(), 15, mapOf("a" to 1), tasks[4]).run()
        // The stub plugins complete each task they are given, so all five sources must end
        // complete.
        assertTrue(tasks.all { it.complete })
        val performance = FlutterFirebasePerformancePlugin()
        val options = HttpMetricOptions("http://localhost/")
        SwitchRunnable("trace", 16, MetricResult(), performance).run()
        SwitchRunnable(options, 17, MetricResult(), performance).run()
        // Kinds 16 and 17 put the plugin in the last slot, and it records the trace name and then
        // the options, in call order.
        assertEquals(listOf("trace", options), performance.metrics)

        val metadata = org.apache.tika.metadata.Metadata()
        val parser = org.apache.tika.parser.external.ExternalParser(mapOf(java.util.regex.Pattern.compile("^T: (.*)") to "title"))
        // Of the two lines, only the one matching the pattern sets title, to the captured Song.
        SwitchRunnable(parser, 20, "x\nT: Song".byteInputStream(), metadata).run()
        assertEquals(mapOf("title" to "Song"), metadata.values)
        val latch = CountDownLatch(2)
        // The latch starts at two, so kinds 21 and 22 must each count it down once for the count
        // to reach zero; kind 23 is given no latch.
        SwitchRunnable(org.webrtc.EglRenderer(), 21, latch, null).run()
        SwitchRunnable(org.webrtc.EglRenderer(), 22, latch, null).run()
        SwitchRunnable(org.webrtc.VideoFileRenderer(), 23, null, org.webrtc.VideoFrame()).run()
        assertEquals(0L, latch.count)
    }

    @Test
    fun kind10ReleasesTracksAndTheLastReleaseShutsThePoolDown() {
        val looper = HandlerThread("releases").apply { start() }
        val handler = Handler(looper.looper)
        val events = LinkedBlockingQueue<Int>()
        // The listener records flag plus the event's kind, and the test expects 20 for each of the
        // two releases.
        val releaser: Releaser = util.ListenerDispatcher().apply { add { flag, event -> events.add(flag + event.kind) } }
        val tracks = listOf(audioTrack(), audioTrack())
        // Under the pool's lock no release can finish, so the executor is still there to read.
        val release = { list: List<AudioTrack> ->
            synchronized(SharedPool.lock) { list.forEach { SharedPool.release(it, handler, releaser) }; SharedPool.sharedExecutor!! }
        }
        // The executor must terminate once both releases finish, which also clears the pool's
        // shared executor and leaves both tracks uninitialized.
        assertTrue(release(tracks).awaitTermination(10, TimeUnit.SECONDS))
        assertNull(SharedPool.sharedExecutor)
        assertTrue(tracks.all { it.state == AudioTrack.STATE_UNINITIALIZED })
        assertEquals(listOf(20, 20), List(2) { events.poll(10, TimeUnit.SECONDS) })
        looper.quit()
        looper.join()
        // With the handler's thread gone, a fresh release still brings up and shuts down a new
        // executor, but no event may arrive within 100 ms.
        assertTrue(release(listOf(audioTrack())).awaitTermination(10, TimeUnit.SECONDS))
        assertNull(events.poll(100, TimeUnit.MILLISECONDS))
    }

    @Test
    fun kind24CachesTheTracksFrameAndOnlyRecordsATrackWithout() {
        // Kind 24 writes through this chain: tracker to timing to registry to frame cache.
        val tracker = Tracker(Timing(Registry(FrameCache())))
        val session = Session(State(tracker))
        // A track with a frame is expected to be cached under its key, counted once, and to leave
        // timing not dirty.
        SwitchRunnable(session, 24, "t1", Track("k", "frame")).run()
        assertEquals(mapOf("k" to "frame"), tracker.timing.registry.cache.frames)
        assertEquals(1, tracker.timing.frameCount)
        assertFalse(tracker.timing.dirty)
        // A track without a frame only records the new track id; the cache keeps just the earlier
        // key.
        SwitchRunnable(session, 24, "t2", Track("none", null)).run()
        assertEquals("t2", tracker.trackId)
        assertEquals(setOf("k"), tracker.timing.registry.cache.frames.keys)
    }

    @Test
    fun lastBranchWritesToTheSinkAndReportsAFailure() {
        val output = java.io.ByteArrayOutputStream()
        SwitchRunnable(Sink(output), 25, byteArrayOf(1, 2), null).run()
        assertArrayEquals(byteArrayOf(1, 2), output.toByteArray())
        // An unconnected pipe fails every write.
        val failed = SwitchRunnable(Sink(java.io.PipedOutputStream()), 99, byteArrayOf(1), null)
        // Kind 99 is expected to write as kind 25 does, so the failing write surfaces from run()
        // as a RuntimeException.
        assertThrows(RuntimeException::class.java) { failed.run() }
    }

    @Test
    fun contractHasNoSynchronousResultAndThrowableGainsASuppressedOne() {
        val contract = object : app.intent.ActivityResultContract() {
            override fun createIntent(context: Context, input: Any?) = Intent()
            override fun parseResult(resultCode: Int, intent: Intent?): Any? = null
        }
        // The contract leaves getSynchronousResult alone, so the inherited default must give null.
        assertNull(contract.getSynchronousResult(context, null))
        val main = Exception()
        val suppressed = Exception()
        // The method is looked up by reflection, so the !! requires the lookup to have found it;
        // invoking it attaches suppressed as main's only suppressed exception.
        app.reflect.ThrowableMethods.addSuppressedMethod!!.invoke(main, suppressed)
        assertArrayEquals(arrayOf(suppressed), main.suppressed)
    }
}

/*
 * Runs one of twenty-six deferred actions chosen by kind, using the three untyped slots first,
 * second and third as that action's arguments. Callers create it with argument objects matching
 * the kind. On run, the matching branch casts each slot to the type it expects. It then either
 * does the work inline or forwards the slots to a static helper on another class. Kinds 0 to 24
 * each have their own branch, and any other value writes a byte array to a sink. Nothing is kept
 * between runs except what the branches change on the objects they receive, such as the shared
 * audio executor count.
 */
package app.dispatch2

import android.content.Context
import android.media.AudioTrack
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.fragment.app.G0_2
import androidx.fragment.app.e_2
import androidx.fragment.app.m_2
import androidx.media3.common.P_2
import androidx.media3.exoplayer.Y_2
import androidx.media3.exoplayer.source.H_2

import app.analytics.PeriodQueue
import app.audio.Releaser
import app.audiosink.SharedPool
import app.dispatch.DispatchRunnable
import app.emoji.LoadCallback
import app.performance.MetricResult
import app.stream.Session
import app.stream.Sink
import app.stream.Track
import app.stream.Tracker

import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler

import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterFirebaseCrashlyticsPlugin
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingPlugin
import io.flutter.plugins.firebase.performance.FlutterFirebasePerformancePlugin
import io.flutter.plugins.firebase.performance.HttpMetricOptions
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

import java.io.InputStream
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor

import org.apache.tika.metadata.Metadata
import org.apache.tika.parser.external.ExternalParser
import org.webrtc.EglRenderer
import org.webrtc.VideoFileRenderer
import org.webrtc.VideoFrame

/**
 * A null slot passes the nullable casts. A slot holding an object of the wrong type for its kind
 * makes run throw ClassCastException, and the branches that cast to a non-null type also throw on
 * null.
 */
class SwitchRunnable(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val config = first as FontConfig?
                val callback = second as LoadCallback?
                val executor = third as ThreadPoolExecutor?
                try {
                    // A missing font info is turned into an exception inside the try, so it takes
                    // the same path as any other failure: the callback gets onError and the
                    // executor is shut down.
                    val fontInfo = org.slf4j.helpers.g_2.k(config!!.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val worker = fontInfo.loader as FontWorker
                    // The executor is stored on the worker under the worker's own lock before load
                    // is called, so it is in place when loading begins.
                    synchronized(worker.lock) {
                        worker.executor = executor
                    }
                    fontInfo.loader.load(CallbackAdapter(callback, executor))
                } catch (t: Throwable) {
                    // Both calls use !!, so a null callback or executor raises
                    // NullPointerException out of run instead of reporting the original error.
                    callback!!.onError(t)
                    executor!!.shutdown()
                }
            }

            1 -> {
                val container = first as ViewGroup
                val view = second as View?
                val effect = third as e_2
                // The view's pending transition is ended on the container first. Only after that
                // is c called on the object reached through effect.c.a, with effect itself as the
                // argument.
                container.endViewTransition(view)
                effect.c.a.c(effect)
            }

            2 -> {
                val inOperation = first as G0_2
                val outOperation = second as G0_2
                val effect = third as m_2
                val inFragment = inOperation.c
                val outFragment = outOperation.c
                val isPop = effect.o
                // The fragment is chosen by effect.o: the outgoing fragment's enter transition
                // callback when it is true, the incoming one's otherwise.
                if (isPop) outFragment.getEnterTransitionCallback() else inFragment.getEnterTransitionCallback()
            }

            3 -> {
                val owner = first as Y_2
                val queueBuilder = second as ImmutableList.Builder<*>
                val readingPeriod = third as H_2?
                val collector = owner.c
                val periods = queueBuilder.build()
                val tracker = collector.queueTracker
                val player = checkNotNull(collector.player)
                tracker.periods = ImmutableList.copyOf(periods)
                // With an empty list, the playing and reading periods keep their earlier values.
                // Otherwise the head of the list becomes the playing period, and a null
                // readingPeriod makes checkNotNull throw IllegalStateException. For example,
                // periods [p0, p1] set the playing period to p0.
                if (!periods.isEmpty()) {
                    tracker.playingPeriod = periods[0] as H_2?
                    tracker.readingPeriod = checkNotNull(readingPeriod)
                }
                // The current period is computed only when none is set yet, from the player, the
                // new period list, the playing period and the tracker's period.
                if ((tracker.currentPeriod as H_2?) == null) {
                    tracker.currentPeriod = PeriodQueue.findCurrentPeriod(
                        player,
                        tracker.periods as ImmutableList<*>?,
                        tracker.playingPeriod as H_2?,
                        tracker.period as P_2?
                    )
                }
                // The timelines are updated on every run of this kind, whether or not the period
                // list was empty.
                tracker.updateTimelines((player as androidx.media3.exoplayer.H_2).A())
            }

            4 -> {
                // Kinds 4 through 23 do no work of their own. Each passes its three slots, cast to
                // the helper's parameter types, to one static method, and any exception from that
                // helper propagates out of run.
                CrashlyticsCore.i(
                    first as CrashlyticsCore?,
                    second as Throwable?,
                    third as Map<*, *>?
                )
            }

            5 -> {
                SessionManager.a(
                    first as SessionManager?,
                    second as Context?,
                    third as PerfSession?
                )
            }

            6 -> {
                TransportManager.f(
                    first as TransportManager?,
                    second as GaugeMetric?,
                    third as ApplicationProcessState?
                )
            }

            7 -> {
                TransportManager.c(
                    first as TransportManager?,
                    second as TraceMetric?,
                    third as ApplicationProcessState?
                )
            }

            8 -> {
                TransportManager.d(
                    first as TransportManager?,
                    second as NetworkRequestMetric?,
                    third as ApplicationProcessState?
                )
            }

            9 -> {
                ConfigGetParameterHandler.a(
                    first as BiConsumer<String?, ConfigContainer?>?,
                    second as String?,
                    third as ConfigContainer?
                )
            }

            10 -> {
                val audioTrack = first as AudioTrack
                val handler = second as Handler
                val releaser = third as Releaser?
                try {
                    // Flushing discards any audio still queued on the track before release frees
                    // it.
                    audioTrack.flush()
                    audioTrack.release()
                } finally {
                    // The finally block runs even if flush or release throws, so the releaser is
                    // still notified and the shared count still drops. The notice is posted only
                    // while the handler's looper thread is alive.
                    if (handler.looper.thread.isAlive) {
                        handler.post(DispatchRunnable(releaser, 18))
                    }
                    // the last pending release shuts the shared executor down
                    synchronized(SharedPool.lock) {
                        // For example, with two tracks releasing, the count goes from 2 to 1 and
                        // the executor keeps running. It then goes from 1 to 0, which shuts the
                        // executor down and sets the field to null.
                        SharedPool.refCount--
                        if (SharedPool.refCount == 0) {
                            SharedPool.sharedExecutor!!.shutdown()
                            SharedPool.sharedExecutor = null
                        }
                    }
                }
            }

            11 -> {
                FlutterFirebaseAnalyticsPlugin.v(
                    first as FlutterFirebaseAnalyticsPlugin?,
                    second as String?,
                    third as TaskCompletionSource<String?>?
                )
            }

            12 -> {
                FlutterFirebaseCorePlugin.n(
                    first as FlutterFirebaseCorePlugin?,
                    second as FirebaseApp?,
                    third as TaskCompletionSource<Map<String?, Any?>?>?
                )
            }

            13 -> {
                FlutterFirebaseCrashlyticsPlugin.d(
                    first as FlutterFirebaseCrashlyticsPlugin?,
                    second as Map<String?, *>?,
                    third as TaskCompletionSource<Boolean?>?
                )
            }

            14 -> {
                FlutterFirebaseCrashlyticsPlugin.a(
                    first as FlutterFirebaseCrashlyticsPlugin?,
                    second as TaskCompletionSource<Void>?,
                    third as FirebaseApp?
                )
            }

            15 -> {
                FlutterFirebaseMessagingPlugin.p(
                    first as FlutterFirebaseMessagingPlugin?,
                    second as Map<String, Any?>?,
                    third as TaskCompletionSource<Boolean?>?
                )
            }

            16 -> {
                // Here and in kind 17 the plugin instance sits in third rather than first, so
                // callers must fill the slots in that order.
                FlutterFirebasePerformancePlugin.g(
                    first as String?,
                    second as MetricResult?,
                    third as FlutterFirebasePerformancePlugin?
                )
            }

            17 -> {
                FlutterFirebasePerformancePlugin.e(
                    first as HttpMetricOptions?,
                    second as MetricResult?,
                    third as FlutterFirebasePerformancePlugin?
                )
            }

            18 -> {
                WebViewClientProxyApi.WebViewClientImpl.e(
                    first as WebViewClientProxyApi.WebViewClientImpl?,
                    second as WebView?,
                    third as WebResourceRequest?
                )
            }

            19 -> {
                WebViewClientProxyApi.WebViewClientImpl.s(
                    first as WebViewClientProxyApi.WebViewClientImpl?,
                    second as WebView?,
                    third as ClientCertRequest?
                )
            }

            20 -> {
                ExternalParser.c(
                    first as ExternalParser?,
                    second as InputStream?,
                    third as Metadata?
                )
            }

            21 -> {
                EglRenderer.f(
                    first as EglRenderer?,
                    second as CountDownLatch?,
                    third as EglRenderer.FrameListener?
                )
            }

            22 -> {
                EglRenderer.b(
                    first as EglRenderer?,
                    second as CountDownLatch?,
                    third as EglRenderer.RenderListener?
                )
            }

            23 -> {
                VideoFileRenderer.d(
                    first as VideoFileRenderer?,
                    second as VideoFrame.I420Buffer?,
                    third as VideoFrame?
                )
            }

            24 -> {
                val session = first as Session
                val trackId = second as String?
                val track = third as Track
                // The track id is recorded on the tracker before the frame is cached, and refresh
                // runs last so it sees both changes.
                val tracker = session.state.tracker as Tracker
                val timing = tracker.timing

                tracker.trackId = trackId
                val frame = track.currentFrame()
                // With no current frame, the cache and the dirty flag are left as they were, but
                // refresh still runs.
                if (frame != null) {
                    timing.registry.cache.frames.put(track.frameKey(), frame)
                    timing.dirty = true
                }
                timing.refresh()
            }

            else -> {
                // Every kind not matched above lands here, not only 25, so a wrong kind value
                // shows up as a ClassCastException on the sink cast.
                val sink = first as Sink
                val data = second as ByteArray?

                try {
                    // Any exception from the write is rethrown wrapped in RuntimeException, so
                    // callers of run see an unchecked exception with the original as its cause.
                    sink.output.write(data)
                } catch (e: Exception) {
                    throw RuntimeException(e)
                }
            }
        }
    }
}

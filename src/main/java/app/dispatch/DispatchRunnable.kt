/*
 * Runs one small task picked by an integer `type` against a `target` object that `run` casts to
 * whatever that branch expects, so a mismatched pair fails with a `ClassCastException`. The
 * general constructor accepts any type and target, while the two `P_2` constructors fix the type
 * at 6 or 7. `run` is a single `when` over the type, and the longer branches (message delivery,
 * bandwidth-meter reset and pending-count release) live in private helpers called from branches 7,
 * 10 and 22. Any type not listed falls to the `else` branch, which treats the target as a
 * `ResourceHolder` and releases its resource.
 */
package app.dispatch

import actions.QueuedAction
import analytics.CallbackTask
import analytics.EventCollector
import analytics.EventInvoker
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.graphics.Typeface
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.os.Trace
import android.provider.FontsContract
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.ViewGroup
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.H_2
import androidx.media3.exoplayer.P_2
import androidx.media3.exoplayer.m0_2
import bandwidth.NetworkTypeListener
import buffers.FontBuffers
import com.cloudwebrtc.webrtc.record.FrameCapturer
import com.google.common.base.Ascii
import com.google.common.util.concurrent.G_2
import com.google.common.util.concurrent.l0_2
import com.google.firebase.installations.FirebaseInstallations
import com.ryanheise.audioservice.AudioService
import compat.CompatUtil
import compat.NoisyReceiver
import deferred.DeferredQueue
import emoji.FontRequestLoader
import emojidata.EmojiMetadata
import executors.SerialExecutor
import fonts.FontResult
import holders.ResourceHolder
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.platform.PlatformViewsController
import java.io.InputStream
import java.nio.MappedByteBuffer
import java.util.Locale
import java.util.logging.Level
import jobs.JobQueue
import org.apache.tika.parser.external.ExternalParser
import playback.OutputSink
import playback.PlaybackMonitor
import posting.PostedAction
import recreation.ActivityRestarter
import recreation.LifecycleCheck
import registration.ReceiverRegistration
import rendering.RenderLoop
import scheduling.TaskScheduler
import session.RefCountedSession
import tasks.QueuedTask
import typeface.Typefaces
import util.AutoCloseables
import util.ListenerDispatcher
import util.Logger
import util.NetworkTypeRegistration
import util.PendingCall
import util.ThreadHandler
import watchers.JobWatcher

/**
 * Runs one of several small tasks, chosen by [type], against [target].
 */
class DispatchRunnable : Runnable {

    /**
     * Selects the branch in `run`; fixed at construction, so each instance always performs the
     * same task.
     */
    val type: Int
    /**
     * Object the selected branch works on; its expected class depends entirely on `type`.
     */
    val target: Any?

    constructor(
        target: Any?,
        what: Int
    ) {
        this.type = what
        this.target = target
    }

    /**
     * Ignores `what` and always sets type 6, so `run` sends the event through the target's `E`
     * field.
     */
    constructor(
        target: P_2,
        what: Int
    ) {
        this.type = 6
        this.target = target
    }

    /**
     * Keeps only `message` as the target for type 7; the `player` argument is not stored.
     */
    constructor(
        player: P_2,
        message: m0_2
    ) {
        this.type = 7
        this.target = message
    }

    /**
     * Delivers a queued message for type 7, with the `finally` call running whether or not
     * delivery throws.
     */
    private fun deliverMessage() {
        val message = target as m0_2
        try {
            synchronized(message) { }
            try {
                message.a.v(message.c, message.d)
            } finally {
                message.a(true)
            }
        } catch (e: ExoPlaybackException) {
            // An `ExoPlaybackException` is logged and then rethrown unchecked, so the thread
            // running this task sees the failure.
            Logger.error(
                "ExoPlayerImplInternal",
                "Unexpected error delivering message on external thread.",
                e
            )
            throw RuntimeException(e)
        }
    }


    /**
     * Resets a bandwidth meter after a network-type change, holding the meter's lock so the
     * estimate, counters and sliding window change together.
     */
    private fun updateBandwidthMeter() {
        val registration = target as NetworkTypeRegistration

        // Does nothing if the listener reference no longer yields a listener.
        val listener = registration.listenerRef.get() as NetworkTypeListener? ?: return
        val networkType: Int = registration.observer.getNetworkType()
        val meter = listener.meter
        synchronized(meter) {
            val previousType = meter.networkType
            // Acts only on the first known type (stored type 0) or when the meter asks to reset on
            // every change.
            if (previousType == 0 || meter.resetOnNetworkTypeChange) {
                // A repeated type is ignored only once the country is known, so a first call with
                // an unchanged type still fills in the country.
                if (previousType == networkType && meter.countryCode != null) {
                    return
                }

                // Stored before the early return below, so a later call with the same type and a
                // known country returns at the check above.
                meter.networkType = networkType

                // Network types 0, 1 and 8 leave the estimates untouched.
                if (networkType == 1 || networkType == 0 || networkType == 8) {
                    return
                }

                if (meter.countryCode == null) {
                    val applicationContext = meter.context
                    val telephonyManager =
                        applicationContext?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                    val networkCountry = telephonyManager?.networkCountryIso
                    // Prefers the telephony network country and falls back to the default locale's
                    // country, upper-cased either way.
                    meter.countryCode = if (applicationContext != null
                        && telephonyManager != null && !TextUtils.isEmpty(networkCountry)
                    ) Ascii.toUpperCase(networkCountry!!) else Ascii.toUpperCase(Locale.getDefault().country)
                }

                // Restarts the estimate from the initial value for the new network type.
                meter.bitrateEstimate = meter.initialBitrateEstimate(networkType)

                val nowMs = SystemClock.elapsedRealtime()
                // Elapsed time counts only while streams are active; with `streamCount` 0 the
                // sample reports 0 ms. Example: start at 10 000, now 12 500, one stream gives
                // 2500.
                var totalElapsedMs: Int =
                    if (meter.streamCount > 0) (nowMs - meter.sampleStartTimeMs).toInt() else 0
                val totalBytes: Long = meter.sampleBytesTransferred
                // Reports the partial sample under the old window before the counters below are
                // zeroed.
                meter.notifyBandwidthSample(totalElapsedMs, totalBytes, meter.bitrateEstimate)

                meter.sampleStartTimeMs = nowMs
                meter.sampleBytesTransferred = 0
                meter.totalBytesTransferred = 0
                meter.totalElapsedTimeMs = 0

                // Clear sliding window.
                val slidingPercentile = meter.slidingPercentile
                slidingPercentile.samples.clear()
                slidingPercentile.currentSortOrder = -1
                slidingPercentile.nextSampleIndex = 0
                slidingPercentile.totalWeight = 0
            }
        }

    }

    /**
     * Releases one pending unit of a session and completes it when the count reaches zero.
     */
    private fun decrementPendingCount() {
        val session = target as RefCountedSession
        synchronized(session.lock) {
            // A released session is left untouched, so late calls after release have no effect.
            if (!session.released) {
                val remaining = --session.pendingCount
                // Example: count 2 becomes 1 and returns; count 1 becomes 0 and falls through to
                // `complete`; count 0 becomes -1 and records an error instead of completing.
                if (remaining > 0L) {
                    return
                } else if (remaining < 0L) {
                    val e = IllegalStateException()
                    // Re-entering the same lock is allowed on the JVM, so this nested block does
                    // not block.
                    synchronized(session.lock) { session.error = e }
                    return
                }
                session.complete()
            }
        }
    }


    /**
     * Dispatches on `type`; each branch casts `target` itself and returns without a result.
     */
    override fun run() {
        when (type) {
            0 -> {
                // Detaches the view only when its parent is a `ViewGroup`; any other parent, or
                // none, leaves it as is.
                val view = (target as DetachableView).view
                val parent = view.parent
                if (parent is ViewGroup) {
                    parent.removeView(view)
                }
            }

            1 -> {
                val loaderCallback = target as FontRequestLoader
                // Skips the whole load when no callback is waiting, checked under the loader's
                // lock.
                synchronized(loaderCallback.lock) {
                    if (loaderCallback.callback == null) {
                        return
                    }
                }
                // Any failure below, including a non-OK result code, ends up as `throwable` and is
                // passed to `onFailed`.
                val throwable: Throwable = try {
                    val fontInfo: FontResult = loaderCallback.retrieveFontInfo()
                    val statusCode: Int = fontInfo.resultCode
                    if (statusCode == FontsContract.Columns.RESULT_CODE_FONT_UNAVAILABLE) {
                        synchronized(loaderCallback.lock) { }
                    }
                    // Non-OK codes are not thrown but become the value of the `try`, reaching the
                    // same failure path as real exceptions.
                    if (statusCode != FontsContract.Columns.RESULT_CODE_OK) {
                        RuntimeException("fetchFonts result is not OK. ($statusCode)")
                    } else {
                        // The outer trace section opened here is closed in the `finally` below,
                        // and each inner section has its own `finally`, so the sections stay
                        // balanced even when the build throws.
                        val metadataRepo: EmojiMetadata = try {
                            Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                            Trace.beginSection(CompatUtil.traceSectionName("TypefaceCompat.createFromFontInfo"))
                            val typeface: Typeface? = try {
                                Typefaces.impl.createFromFontInfo(loaderCallback.context, arrayOf(fontInfo), 0)
                            } finally {
                                Trace.endSection()
                            }
                            val buffer: MappedByteBuffer? =
                                FontBuffers.mmap(loaderCallback.context, fontInfo.uri)
                            // Both the typeface and the memory-mapped font file are needed; if
                            // either is missing, the load fails.
                            if (buffer == null || typeface == null) {
                                throw RuntimeException("Unable to open file.")
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create")
                                EmojiMetadata(typeface, FontBuffers.readMetadata(buffer))
                            } finally {
                                Trace.endSection()
                            }
                        } finally {
                            Trace.endSection()
                        }
                        synchronized(loaderCallback.lock) {
                            // Uses `?.` because the callback can be cleared between the earlier
                            // check and this point.
                            loaderCallback.callback?.onLoaded(metadataRepo)
                        }
                        loaderCallback.cleanUp()
                        // Returns so a successful load does not also reach the `onFailed` path
                        // below.
                        return
                    }
                } catch (t: Throwable) {
                    t
                }
                synchronized(loaderCallback.lock) {
                    loaderCallback.callback?.onFailed(throwable)
                }
                loaderCallback.cleanUp()
            }

            2 -> {
                val scheduler = target as TaskScheduler
                val executor = scheduler.executor
                // Hands off a new task to the scheduler's executor instead of doing the work on
                // this thread.
                val task = QueuedTask(scheduler, 14)
                (executor as SerialExecutor).enqueue(task)
            }

            3 -> {
                val registration = target as ReceiverRegistration
                (registration.context as Context).unregisterReceiver(registration.receiver as NoisyReceiver)
            }

            4 -> {
                val receiver = target as NoisyReceiver
                // Acts only while the manager still reports the receiver as registered.
                if (receiver.manager.registered) {
                    receiver.listener.player.updatePlayWhenReady(3, false)
                }
            }

            5 -> {
                val player = target as H_2
                val sessionIdListener = player.D
                val context: Context = player.f
                // generateAudioSessionId returns AudioManager.ERROR on failure, which is stored as 0.
                val audioSessionId = CompatUtil.getAudioManager(context).generateAudioSessionId()
                val sessionId: Int = if (audioSessionId == AudioManager.ERROR) 0 else audioSessionId
                // Stores the id before notifying, so the listener's field holds it even if the
                // post below is skipped.
                sessionIdListener.f = sessionId
                val callback = PendingCall(sessionIdListener, sessionId, 0)
                val handler = sessionIdListener.c as ThreadHandler
                // Posts only when the handler's looper thread is still alive; otherwise the
                // callback is dropped.
                if (handler.platformHandler.looper.thread.isAlive) {
                    handler.post(callback)
                }
            }

            6 -> {
                val player = (target as P_2).E
                val eventTime = player.currentEventTime()
                player.sendEvent(
                    eventTime,
                    1034,
                    EventInvoker(15)
                )
            }

            7 -> {
                deliverMessage()
            }

            8 -> {
                val jobQueue = target as JobQueue
                jobQueue.drain()
            }

            9 -> {
                @Suppress("UNCHECKED_CAST")
                val callback = target as androidx.core.util.a_2<androidx.window.layout.i_2>
                // Passes a value built from an empty list, so the consumer always receives an
                // empty layout result.
                callback.accept(androidx.window.layout.i_2(emptyList()))
            }

            10 -> {
                updateBandwidthMeter()
            }

            11 -> {
                FrameCapturer.a(target as FrameCapturer)
            }

            12 -> {
                val eventSink = target as EventChannel.EventSink
                eventSink.endOfStream()
            }

            13 -> {
                val closeable = target as AutoCloseable
                try {
                    AutoCloseables.close(closeable)
                } catch (e: Exception) {
                    l0_2.f(e)
                    G_2.a.a().log(Level.WARNING, "thrown by close()", e)
                }
            }

            14 -> {
                FirebaseInstallations.d(target as FirebaseInstallations)
            }

            15 -> {
                (target as com.mr.flutter.plugin.filepicker.i_2).a.notImplemented()
            }

            16 -> {
                val audioPlayer = target as com.ryanheise.just_audio.b_2
                val player = audioPlayer.n
                if (player.J()) player.b()
            }

            17 -> {
                val collector = target as EventCollector
                // Sends the event before releasing the listeners, so they still receive it.
                val eventTime = collector.currentEventTime()
                collector.sendEvent(
                    eventTime,
                    1028,
                    EventInvoker(26)
                )
                collector.listeners.release()
            }

            18 -> {
                val dispatcher = target as ListenerDispatcher
                dispatcher.sendEvent(-1, EventInvoker(21))
            }

            19 -> {
                val video = target as PlaybackMonitor
                // Threshold is 300000 ms, or five minutes: at 300000 the sink is flagged and the
                // counter reset, while at 299999 nothing happens.
                if (video.elapsedMs >= 300000L) {
                    val sink = video.output.sink as OutputSink
                    sink.needsRefresh = true
                    video.elapsedMs = 0L
                }
            }

            20 -> {
                val service = target as JobWatcher
                try {
                    // Single-element arrays let the posted `CallbackTask` and this loop share
                    // mutable values; the task receives `continueTry` so it can clear it.
                    val tries = intArrayOf(3000)
                    val continueTry = booleanArrayOf(true)
                    // Poll on the main thread every 200 ms until the job reports it is done.
                    while (continueTry[0]) {
                        CallbackTask(5, service, continueTry).let {
                            Handler(Looper.getMainLooper()).post(it)
                        }
                        // At most 3000 posts with 200 ms sleeps between them, about 600 seconds,
                        // before the timeout is thrown.
                        tries[0]--
                        if (tries[0] <= 0) {
                            throw Exception("Timeout waiting for the job to finish")
                        }
                        if (continueTry[0]) Thread.sleep(200)
                    }
                } catch (e: Exception) {
                    // A timeout, an interrupted sleep or any other exception is reported to the
                    // main thread through a separate task.
                    CallbackTask(6, service, e).let { Handler(Looper.getMainLooper()).post(it) }
                }
                // Cleared on every path, success or failure, once the wait ends.
                service.job = null

            }

            21 -> {
                val controller = target as PlatformViewsController
                PlatformViewsController.b(controller)
            }

            22 -> {
                decrementPendingCount()
            }

            23 -> {
                val stream = target as InputStream
                ExternalParser.a(stream)
            }

            24 -> {
                val handlerThread = target as HandlerThread
                handlerThread.quit()
            }

            25 -> {
                val callback = target as RenderLoop
                callback.update()
            }

            26 -> {
                val activity = target as Activity
                if (!activity.isFinishing) {
                    val mainHandler = ActivityRestarter.mainHandler
                    val relaunchMethod = ActivityRestarter.relaunchMethod
                    val sdkInt = Build.VERSION.SDK_INT
                    // From API 28 on, the platform recreate is used directly.
                    if (sdkInt >= Build.VERSION_CODES.P) {
                        activity.recreate()
                    } else {
                        // On API 26/27 relaunch through the activity thread; otherwise recreate while
                        // lifecycle callbacks are watched. Any failure falls back to a plain recreate.
                        val recreated = run restart@{
                            // On API 26/27 this requires `relaunchMethod`, which keeps the `!!`
                            // below from failing; every path also needs one of the two stop
                            // methods.
                            if (((sdkInt != Build.VERSION_CODES.O && sdkInt != Build.VERSION_CODES.O_MR1) || relaunchMethod != null)
                                && (ActivityRestarter.stopMethod != null || ActivityRestarter.legacyStopMethod != null)
                            ) {
                                try {
                                    // Missing token or activity-thread values return false, which
                                    // leads to a plain recreate.
                                    val token = ActivityRestarter.tokenField.get(activity) ?: return@restart false
                                    val activityThread =
                                        ActivityRestarter.mainThreadField.get(activity) ?: return@restart false
                                    val application = activity.application
                                    val callbacks = LifecycleCheck(activity)
                                    // The lifecycle callbacks are registered before the relaunch
                                    // and removed through a post in the `finally`, so they cover
                                    // only the restart itself.
                                    application.registerActivityLifecycleCallbacks(callbacks)
                                    mainHandler.post(PostedAction(24, callbacks, token))
                                    try {
                                        if (sdkInt == Build.VERSION_CODES.O || sdkInt == Build.VERSION_CODES.O_MR1) {
                                            relaunchMethod!!.invoke(
                                                activityThread, token, null, null, 0, false,
                                                null, null, false, false
                                            )
                                        } else {
                                            activity.recreate()
                                        }
                                    } finally {
                                        mainHandler.post(PostedAction(25, application, callbacks))
                                    }
                                    return@restart true
                                } catch (t: Throwable) {
                                }
                            }
                            false
                        }
                        if (!recreated) {
                            activity.recreate()
                        }
                    }
                }
            }

            27 -> {
                val service = target as AudioService
                // Posts the notification under id 1124 only when the service's `C` flag is set.
                if (service.C) {
                    (service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(
                        1124, service.g()
                    )
                }
            }

            28 -> {
                val queue = target as DeferredQueue
                val pending = queue.pendingActions
                // Runs queued actions front to back and stops as soon as a blocker is set or the
                // list empties.
                while (!pending.isEmpty() && queue.blocker == null) {
                    (pending[0] as QueuedAction).runnable.run()
                    // Removed after running, so an action that throws stays at the front for the
                    // next drain.
                    pending.removeAt(0)
                }
            }

            else -> {
                (target as ResourceHolder).resource.release()
            }
        }
    }

}

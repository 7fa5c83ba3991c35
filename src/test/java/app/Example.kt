/*
 * A Robolectric smoke run that builds each job's target by hand, runs the job once on the test
 * thread, then prints the state the job left behind. It prints the deferred queue's remaining
 * size, the layout's child count and the view's parent, and the text now in the sink.
 */
package app

import actions.QueuedAction
import android.view.View
import android.widget.FrameLayout
import app.dispatch.DetachableView
import app.dispatch.DispatchRunnable
import app.dispatch2.SwitchRunnable
import app.stream.Sink
import deferred.DeferredQueue
import java.io.ByteArrayOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Runs three jobs as a caller would and prints what each did: `mvn -B test -Dtest=Example`. */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val queue = DeferredQueue()
        queue.pendingActions.add(QueuedAction { println("deferred action 1 ran") })
        queue.pendingActions.add(QueuedAction { println("deferred action 2 ran") })
        // Type 28 is handed the queue itself, and the printed size shows how many of the two
        // queued actions it left.
        DispatchRunnable(queue, 28).run()
        println("type 28: ${queue.pendingActions.size} actions left")

        val context = RuntimeEnvironment.getApplication()
        val layout = FrameLayout(context)
        val view = View(context)
        layout.addView(view)
        // The view is added to a real FrameLayout first, so the printed count and parent show
        // whether type 0 detached it.
        DispatchRunnable(DetachableView(view), 0).run()
        println("type 0: the layout holds ${layout.childCount} views, the view's parent is ${view.parent}")

        val output = ByteArrayOutputStream()
        // Kind 25 with a null last slot; the unit test expects this kind to write slot two's bytes
        // unchanged, so the sink should print hello.
        SwitchRunnable(Sink(output), 25, "hello".toByteArray(), null).run()
        println("last branch: the sink holds \"$output\"")
    }
}

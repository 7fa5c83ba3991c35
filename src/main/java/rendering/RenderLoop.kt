/*
 * Counts each update and then runs the frame callback once.
 */
package rendering

class RenderLoop(private val frameCallback: Runnable) {
    var frameCount = 0

    fun update() {
        frameCount++
        frameCallback.run()
    }
}

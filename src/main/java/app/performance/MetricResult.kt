/*
 * Keeps whatever handle success last received; earlier handles are overwritten.
 */
package app.performance

class MetricResult {
    var handle: Any? = null

    fun success(handle: Any?) {
        this.handle = handle
    }
}

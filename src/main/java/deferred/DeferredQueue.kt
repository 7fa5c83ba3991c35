/*
 * Holds the actions run by type 28, which stops while blocker is non-null.
 */
package deferred

class DeferredQueue {
    val pendingActions = ArrayList<Any>()
    var blocker: Any? = null
}

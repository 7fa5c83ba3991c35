/*
 * Wraps one Runnable as an entry in a DeferredQueue's pending actions.
 */
package actions

class QueuedAction(val runnable: Runnable)

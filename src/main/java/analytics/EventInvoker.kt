/*
 * Carries only the numeric kind that listeners receive with each flag.
 */
package analytics

class EventInvoker(val kind: Int)

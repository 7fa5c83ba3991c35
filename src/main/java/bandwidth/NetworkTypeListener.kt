/*
 * Wraps the meter that DispatchRunnable type 10 reaches through a weak reference.
 */
package bandwidth

class NetworkTypeListener(val meter: BandwidthMeter)

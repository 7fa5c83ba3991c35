/*
 * Classifies the active connection into the numeric network types that BandwidthMeter uses. It
 * checks connectivity first, then the transport type, then the cellular subtype.
 * NetworkTypeRegistration pairs an observer with a listener held through a Reference for
 * DispatchRunnable type 10.
 */
package util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager
import java.lang.ref.Reference

/** Reports the active network's type: 0 unknown, 1 offline, 2 wifi, 3/4/5 2G/3G/4G, 6 cellular other, 7 ethernet, 8 other, 9 5G. */
class NetworkTypeObserver(private val context: Context) {
    @Suppress("DEPRECATION")
    fun getNetworkType(): Int {
        // Without a ConnectivityManager the type is 0, unknown.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return 0
        val info = manager.activeNetworkInfo
        // No active network, or one that is not connected, counts as offline (1).
        if (info == null || !info.isConnected) return 1
        // Wifi maps to 2 and ethernet to 7. Any other transport, such as Bluetooth, maps to 8.
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> 2
            ConnectivityManager.TYPE_ETHERNET -> 7
            // The mobile variants are split by radio subtype: EDGE gives 3, HSPA gives 4, LTE
            // gives 5, NR gives 9, and an unlisted subtype gives 6.
            ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI ->
                when (info.subtype) {
                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA,
                    TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> 3
                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
                    TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_HSUPA,
                    TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_TD_SCDMA -> 4
                    // IWLAN is grouped with LTE as 5.
                    TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_IWLAN -> 5
                    TelephonyManager.NETWORK_TYPE_NR -> 9
                    else -> 6
                }
            else -> 8
        }
    }
}

/**
 * The reference can be cleared. Type 10 then finds no listener and leaves the meter's network type
 * unchanged.
 */
class NetworkTypeRegistration(val listenerRef: Reference<*>, val observer: NetworkTypeObserver)

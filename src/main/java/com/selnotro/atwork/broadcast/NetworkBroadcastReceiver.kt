/*
 * Each time it receives a broadcast, it reads the active network's capabilities and stores WIFI,
 * MOBILE or NONE in a static field of W6sApplication.
 */
package com.selnotro.atwork.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.selnotro.atwork.W6sApplication

/**
 * Keeps W6sApplication.sNetWorkType up to date on connectivity changes.
 */
class NetworkBroadcastReceiver : BroadcastReceiver() {

    enum class NetWorkType {
        WIFI, MOBILE, NONE
    }

    override fun onReceive(context: Context, intent: Intent) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        W6sApplication.sNetWorkType = when {
            // No active network, or no capabilities for it, counts as NONE.
            null == capabilities -> NetWorkType.NONE
            // Any active network without a Wi-Fi transport, Ethernet included, falls to the else
            // branch and is recorded as MOBILE.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetWorkType.WIFI
            else -> NetWorkType.MOBILE
        }
    }
}

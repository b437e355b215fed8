// Stand-in for the ad service's interstitial (its SDK is not served here): it shows no ad and
// hands on at once.
package com.fenmetra.app.ads

import android.app.Activity

object AdsManager {
    fun showInterstitial(activity: Activity?, onDone: () -> Unit) {
        onDone()
    }
}

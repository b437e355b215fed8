// Stand-in for the ad service's adaptive banner (its SDK is not served here): it draws nothing.
package com.fenmetra.app.ads

import androidx.compose.runtime.Composable

@Composable
fun AdaptiveBannerAd() {
}

/*
 * Captures a single device coordinate for a form and shows it as a pin field. rememberGpsCapture
 * returns a trigger that checks fine-location permission, asks for it when missing, and then runs
 * captureOnce. captureOnce reports the last known fix at once, then registers a one-shot listener
 * for a fresh fix, so onCaptured can run twice per tap. The remembered waiting list holds the
 * listener still pending; captureOnce replaces it, it removes itself once a fix arrives, and
 * disposal removes any that remain. GpsPinField renders the coordinates and calls the trigger for
 * both the first pin and a retake.
 */
package com.fenmetra.app.ui.components

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.fenmetra.app.ui.theme.BorderLight
import com.fenmetra.app.ui.theme.Surface
import com.fenmetra.app.ui.theme.TextMuted
import com.fenmetra.app.ui.theme.TextPrimary
import com.fenmetra.app.ui.theme.TextSecondary
import com.fenmetra.app.ui.tr

/**
 * GPS coordinate capture using the platform LocationManager directly.
 *
 * Must be called from composable context (it uses `rememberLauncherForActivityResult`).
 */
@Composable
fun rememberGpsCapture(
    onCaptured: (lat: Double, lng: Double) -> Unit,
    onUnavailable: () -> Unit,
): () -> Unit {
    val ctx = LocalContext.current
    // The listener still waiting for a fix; a retake replaces it and leaving the form removes it.
    val waiting = remember { mutableListOf<LocationListener>() }
    // With Unit as its key the effect starts once per composition, so onDispose only runs when the
    // caller leaves the composition; it then unregisters every pending listener so none fires
    // after the form is gone.
    DisposableEffect(Unit) {
        onDispose { (ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.let { lm -> waiting.forEach(lm::removeUpdates) } }
    }
    // Runs only after the system permission dialog answers; a denial is reported through
    // onUnavailable, just like having no provider.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (!granted) onUnavailable() else captureOnce(ctx, waiting, onUnavailable, onCaptured)
    }
    // Permission is checked again on every call, so if it is revoked later the next tap shows the
    // request dialog instead of failing.
    return {
        val ok = ContextCompat.checkSelfPermission(
            ctx, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (ok) captureOnce(ctx, waiting, onUnavailable, onCaptured)
        else launcher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }
}

/** Reports the last known fix (if any), then waits for one fresh update. */
@SuppressLint("MissingPermission")
private fun captureOnce(
    ctx: Context,
    waiting: MutableList<LocationListener>,
    onUnavailable: () -> Unit,
    onCaptured: (Double, Double) -> Unit,
) {
    // A missing LocationManager ends the capture through onUnavailable; nothing is registered.
    val lm = ctx.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        ?: return onUnavailable()
    // GPS is preferred; network is the fallback. If both are disabled, the capture ends as
    // unavailable.
    val provider = when {
        lm.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
        lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
        else -> null
    } ?: return onUnavailable()

    try {
        // This cached fix may be old, or null if the provider has none; either way a fresh update
        // is still requested below.
        val last = lm.getLastKnownLocation(provider)
        if (last != null) {
            onCaptured(last.latitude, last.longitude)
        }
        // Dropping earlier listeners first keeps at most one pending request; two quick retakes
        // before any fix still leave only the newest listener registered.
        waiting.forEach(lm::removeUpdates)
        waiting.clear()
        // Zero minimum time and distance let the first update be delivered as soon as the provider
        // has one. The main looper runs the callback on the UI thread.
        lm.requestLocationUpdates(provider, 0L, 0f, object : LocationListener {
            override fun onLocationChanged(loc: Location) {
                onCaptured(loc.latitude, loc.longitude)
                // Unregistering after the first delivered fix makes the listener one-shot; it
                // stays registered until a fix arrives, a retake or the form is left.
                lm.removeUpdates(this)
                waiting.remove(this)
            }
        }.also { waiting.add(it) }, Looper.getMainLooper())
    } catch (e: SecurityException) {
        // Raised if permission is withdrawn between the caller's check and these calls; it is
        // reported as unavailable.
        onUnavailable()
    }
}

/** Reusable "GPS pin" field row. */
@Composable
fun GpsPinField(lat: Double?, lng: Double?, onCapture: () -> Unit) {
    val ctx = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 6.dp)
    ) {
        Text(tr("gps_pin_location"), color = TextSecondary, fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Surface)
                .border(1.dp, BorderLight, RoundedCornerShape(14.dp))
                .padding(12.dp)
        ) {
            // Both values must be present; if either is null, the row shows the pin button
            // instead.
            if (lat != null && lng != null) {
                Column {
                    // Five decimal places under the default locale, so 52.520008 displays as
                    // 52.52001; some locales print a comma as the decimal separator.
                    Text(
                        "%.5f, %.5f".format(lat, lng),
                        color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                    )
                    Spacer(Modifier.height(2.dp))
                    Text(tr("gps_captured"), color = TextMuted, fontSize = 11.sp)
                    Spacer(Modifier.height(10.dp))
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        SecondaryButton(
                            label = tr("gps_open_in_maps"),
                            modifier = Modifier.weight(1f),
                            onClick = {
                                val uri = Uri.parse(
                                    "geo:$lat,$lng?q=$lat,$lng"
                                )
                                // With no maps app on the device the tap does nothing.
                                try { ctx.startActivity(Intent(Intent.ACTION_VIEW, uri)) } catch (e: ActivityNotFoundException) {}
                            },
                        )
                        // Retake reuses the same trigger, so it goes through the same permission
                        // check and replaces any pending listener.
                        SecondaryButton(
                            label = tr("gps_retake"),
                            modifier = Modifier.weight(1f),
                            onClick = onCapture,
                        )
                    }
                }
            } else {
                PrimaryButton(
                    label = tr("gps_pin_location"),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = onCapture,
                )
            }
        }
    }
}

/*
 * Builds MainActivity through setup, which runs create, start and resume. It then drives the main
 * looper until AppState reports ready, and renders the decor view at its laid-out size.
 */
package com.fenmetra.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.fenmetra.app.data.AppState
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README), not a test: runs MainActivity under Robolectric, lets it settle and
 * writes a PNG of the screen it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // Each round runs queued main-thread work, then sleeps so background loading can move on.
        // After 100 rounds, about ten seconds, it stops waiting and captures whatever screen is
        // shown.
        for (i in 0 until 100) {
            looper.idle()
            if (AppState.isReady.value) break
            Thread.sleep(100)
        }
        // idleFor advances the paused looper's clock, so delayed frames and animations run without
        // real waiting.
        looper.idleFor(java.time.Duration.ofSeconds(2))
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/start-screen.png").absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: $file")
    }
}

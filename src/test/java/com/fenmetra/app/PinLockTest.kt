/*
 * Tests the lock screen alone, with onboarding marked done before launch so the app opens on the
 * PIN pad. A wrong PIN clears the input and keeps the app locked, and then 15, delete, 234 makes
 * 1234, which unlocks.
 */
package com.fenmetra.app

import android.content.Context
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PinLockTest : AppTest() {
    @Test fun wrongPinShowsTheErrorAndClearsDeleteRemovesADigitRightPinUnlocks() {
        // commit() writes synchronously, so the flag is in place before launch.
        context.getSharedPreferences("fenmetra_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("onboarding_complete", true).commit()
        launch()
        enterPin("9999")
        rule.waitUntil(5_000) { shows(tr("pin_wrong")) }
        assertEquals("", AppState.pinInput.value)
        assertTrue(AppState.appLocked.value)

        enterPin("15")
        assertFalse(shows(tr("pin_wrong")))
        rule.onNodeWithContentDescription(tr("delete")).performClick()
        // Delete drops the last digit, turning "15" into "1".
        assertEquals("1", AppState.pinInput.value)
        enterPin("234")
        rule.waitUntil(5_000) { !AppState.appLocked.value }
        assertTrue(shows(tr("nav_home")))
        assertEquals("", AppState.pinInput.value)
    }
}

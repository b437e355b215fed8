/*
 * Runs the first-run flow: it picks English, accepts the sample data, enters a name and sets a
 * PIN. A mismatched confirmation sends the user back to the first PIN entry, so 1111 then 2222
 * starts over and 5678 is entered twice. A restart then checks that onboarding stays done and that
 * only the new PIN unlocks.
 */
package com.fenmetra.app

import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextReplacement
import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class OnboardingTest : AppTest() {
    @Test fun onboardingSetsLanguageSamplesNameAndPinRestartingBothEntriesOnMismatchAndStaysDone() {
        launch()
        click("English")
        click(tr("onboarding_next"))
        assertEquals("en", AppState.profile.value.language)
        click(tr("onboarding_next"))
        rule.waitUntil(5_000) { shows(tr("welcome_2_title")) }
        click(tr("skip"))
        click(tr("onboarding_sample_yes"))
        rule.onNode(hasSetTextAction()).performTextReplacement("Budi Santoso")
        click(tr("onboarding_next"))

        enterPin("1111")
        assertTrue(shows(tr("onboarding_pin_confirm_title")))
        enterPin("2222")
        assertTrue(shows(tr("onboarding_pin_mismatch")))
        assertTrue(shows(tr("onboarding_pin_title")))
        enterPin("5678")
        assertTrue(shows(tr("onboarding_pin_confirm_title")))
        enterPin("5678")
        click(tr("get_started_app"))
        assertTrue(shows(tr("enter_pin")))
        awaitDb { profileDao().get()?.let { it.pin == "5678" && it.name == "Budi Santoso" && it.language == "en" } == true }
        // Accepting the sample data stores the five sample documents.
        awaitDb { documentDao().getAll().size == 5 }
        assertTrue(context.getSharedPreferences("fenmetra_prefs", Context.MODE_PRIVATE).getBoolean("onboarding_complete", false))

        restart()
        assertFalse(shows(tr("onboarding_language_title")))
        // 1234, which unlocks the app in other tests, is refused once the PIN is 5678.
        enterPin("1234")
        rule.waitUntil(5_000) { shows(tr("pin_wrong")) }
        enterPin("5678")
        rule.waitUntil(5_000) { shows("${tr("greeting_hi")}, Budi") }
        assertEquals(5, AppState.documents.size)
    }
}

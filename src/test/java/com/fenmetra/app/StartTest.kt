/*
 * Checks that a first launch opens on the language step, and that once onboarding is completed, a
 * restart shows the PIN lock, where 1234 reaches home.
 */
package com.fenmetra.app

import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {
    @Test fun firstRunShowsOnboardingAndLaterStartsThePinLockThenHome() {
        launch()
        assertTrue(shows(tr("onboarding_language_title")))
        AppState.completeOnboarding()
        restart()
        assertTrue(shows(tr("enter_pin")))
        enterPin("1234")
        rule.waitUntil(5_000) { shows(tr("nav_home")) }
    }
}

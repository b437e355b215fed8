package com.fenmetra.app

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.local.AppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith

/**
 * Starts MainActivity as a user does, on a fresh install for each test. restart() ends the
 * activity and forgets what the process held (AppState's database handle), so the next start
 * reads everything back from the files, as after a real restart.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null
    val context: Context get() = ApplicationProvider.getApplicationContext()
    val db: AppDatabase get() = AppState.db

    @Before fun freshInstall() = forgetProcess()

    @After fun closeActivity() { scenario?.close() }

    private fun forgetProcess() {
        val instance = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as AppDatabase?)?.close()
        instance.set(null, null)
        AppState::class.java.getDeclaredField("db").apply { isAccessible = true }.set(AppState, null)
        AppState.isReady.value = false
        AppState.onboardingComplete.value = false
        AppState.appLocked.value = true
        AppState.pinInput.value = ""
        AppState.pinError.value = false
    }

    /** Starts the app and waits until its first load is done. */
    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        rule.waitUntil(20_000) { AppState.isReady.value }
        rule.waitForIdle()
    }

    fun restart() {
        scenario?.close()
        forgetProcess()
        launch()
    }

    /** A later start after onboarding, unlocked with the default PIN; optionally with the demo set. */
    fun launchUnlocked(sample: Boolean = true) {
        context.getSharedPreferences("fenmetra_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("onboarding_complete", true).commit()
        launch()
        if (sample) {
            AppState.installSampleData()
            rule.waitUntil(10_000) { AppState.documents.isNotEmpty() }
        }
        enterPin("1234")
        rule.waitUntil(5_000) { !AppState.appLocked.value }
        rule.waitForIdle()
    }

    fun enterPin(pin: String) = pin.forEach { click(it.toString()) }

    fun click(text: String) = rule.onNodeWithText(text).performClick()

    fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits for a condition on what the app wrote in the database. */
    fun awaitDb(check: suspend AppDatabase.() -> Boolean) = rule.waitUntil(10_000) { runBlocking { db.check() } }
}

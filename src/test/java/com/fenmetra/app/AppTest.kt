/*
 * Shared base for the Robolectric UI tests below. Each test starts MainActivity through
 * ActivityScenario and drives its Compose UI through the empty compose rule. Before each test,
 * Room's disk work is sent to a counted pool of Looper threads and the process-wide singletons are
 * cleared. launch and its onboarded and unlocked variants then bring the app to a known screen.
 * Every wait goes through until, which runs the main looper on each poll, so work the app posts
 * there can finish while a condition is being checked.
 */
package com.fenmetra.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import androidx.core.content.FileProvider
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.local.AppDatabase
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Starts MainActivity as a user does, on a fresh install for each test. restart() ends the
 * activity and forgets what the process held (AppState's database handle), so the next start
 * reads everything back from the files, as after a real restart.
 */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    /**
     * An empty rule launches nothing; it only finds the Compose content of the activity that the
     * scenario starts.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null
    val context: Context get() = ApplicationProvider.getApplicationContext()
    /**
     * Read afresh on each use, so after a restart it returns the handle that the new start opened.
     */
    val db: AppDatabase get() = AppState.db

    /**
     * Counts Room tasks that are submitted and not yet finished. It is incremented before the task
     * is queued, so settle cannot see zero between submit and start.
     */
    private val roomBusy = AtomicInteger()
    /**
     * Each pool thread prepares its Looper once and then runs the pool's worker loop, so every
     * Room task runs on a thread that has one.
     */
    private val roomThreads = Executors.newFixedThreadPool(4) { r -> Thread { Looper.prepare(); r.run() } }

    /**
     * Under the compose rule a screen's coroutine resumes on the thread that finished its Room call
     * (on a device: the main thread), so Room's threads get a Looper for the screen's toasts; Room's
     * work in flight is counted, so a test can wait until the start's loads are done.
     */
    @Before fun freshInstall() {
        ArchTaskExecutor.getInstance().setDelegate(object : TaskExecutor() {
            override fun executeOnDiskIO(r: Runnable) { roomBusy.incrementAndGet(); roomThreads.execute { try { r.run() } finally { roomBusy.decrementAndGet() } } }
            // Posted rather than run inline: under Robolectric's paused looper it runs when until
            // or settle idles the main looper.
            override fun postToMainThread(r: Runnable) { Handler(Looper.getMainLooper()).post(r) }
            override fun isMainThread() = Looper.getMainLooper().isCurrentThread
        })
        // Clears what an earlier test in the same JVM left in static fields.
        forgetProcess()
    }

    @After fun closeActivity() {
        scenario?.close()
        // Null restores ArchTaskExecutor's own executors. JUnit makes a new instance for each
        // test, so the pool shut down here is this test's alone.
        ArchTaskExecutor.getInstance().setDelegate(null)
        roomThreads.shutdown()
    }

    private fun forgetProcess() {
        // Room's singleton is closed and cleared through reflection, so the next getInstance opens
        // the database files again.
        val instance = AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
        (instance.get(null) as AppDatabase?)?.close()
        instance.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        AppState::class.java.getDeclaredField("db").apply { isAccessible = true }.set(AppState, null)
        // Puts AppState back to not ready, not onboarded and locked, with an empty, error-free PIN
        // entry, so that launch really waits for the new start's load.
        AppState.isReady.value = false
        AppState.onboardingComplete.value = false
        AppState.appLocked.value = true
        AppState.pinInput.value = ""
        AppState.pinError.value = false
    }

    /** Starts the app and waits until its first load is done. */
    fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        // Twenty seconds rather than the ten-second default, since a first start opens the
        // database and loads everything.
        until(20_000) { AppState.isReady.value }
        rule.waitForIdle()
    }

    /** Ends the activity and what the process held; the files stay. */
    fun closeApp() {
        scenario?.close()
        forgetProcess()
    }

    fun restart() {
        closeApp()
        launch()
    }

    /** A later start after onboarding, at the PIN lock; optionally with the demo set. */
    fun launchOnboarded(sample: Boolean = true) {
        // commit writes synchronously, so the flag is on disk before MainActivity reads it on
        // start.
        context.getSharedPreferences("fenmetra_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("onboarding_complete", true).commit()
        launch()
        settle()
        if (sample) {
            // The sample data is installed only after settle, so it does not run alongside the
            // start's own loads.
            AppState.installSampleData()
            until { AppState.documents.isNotEmpty() }
        }
    }

    /** The same start, unlocked with the default PIN. */
    fun launchUnlocked(sample: Boolean = true) {
        launchOnboarded(sample)
        enterPin("1234")
        until { !AppState.appLocked.value }
        settle()
    }

    /**
     * Waits until Room's work and the main looper are done, e.g. Beranda's reload on showing: quiet
     * at three polls in a row, as a load's steps hand on between threads.
     */
    fun settle() {
        var quiet = 0
        // A poll counts as quiet only when no Room task is pending and the main looper is idle,
        // and any busy poll resets the count. For example, the sequence busy, quiet, quiet, busy,
        // quiet, quiet, quiet ends on the seventh poll.
        until { quiet = if (roomBusy.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle) quiet + 1 else 0; quiet >= 3 }
    }

    /**
     * Each digit is clicked by its text, so "1234" clicks the nodes showing 1, 2, 3 and 4 in turn;
     * if more than one node shows a digit, the click fails.
     */
    fun enterPin(pin: String) = pin.forEach { click(it.toString()) }

    fun click(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Matches by substring and accepts any number of nodes, so it holds for text inside a longer
     * label and never fails on duplicates.
     */
    fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits for a condition on what the app wrote in the database. */
    fun awaitDb(check: suspend AppDatabase.() -> Boolean) = until { runBlocking { db.check() } }

    /** Waits for a condition while running the main looper, where AppState hands its loads on. */
    fun until(timeoutMs: Long = 10_000, condition: () -> Boolean) =
        rule.waitUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idle(); condition() }
}

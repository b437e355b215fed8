/*
 * Tests the document check flow: choosing a status, adding a camera photo and saving from the
 * check screen opened through notifications. It also covers a document from the add form getting
 * its own check that follows it when moved, and the order of the detail screen's check history.
 * Statuses, photos and history rows are checked in the database through awaitDb, and on screen
 * through shows and node positions.
 */
package com.fenmetra.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.CheckStatus
import com.fenmetra.app.data.local.ChecklistHistoryEntity
import com.fenmetra.app.ui.tr
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs 8 and 9: checking a document opened from its notification, and its check history. */
class ChecklistTest : AppTest() {
    /**
     * One day in milliseconds (86,400,000), used to build the due-date windows below.
     */
    private val day = 24L * 60 * 60 * 1000
    /**
     * Throws if no activity is resumed; the camera request and its result both go through this
     * activity.
     */
    private val activity: Activity get() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).first()

    /**
     * Throws NoSuchElementException if the checklist table holds no row for D2.
     */
    private fun checkStatus() = runBlocking { db.checklistDao().getAll().first { it.docId == "D2" } }

    /**
     * Picks the first clickable node that starts at or beyond the title's right edge and whose
     * vertical centre lies within the title's top-to-bottom range, that is, an icon in the same
     * header row. If there is none, indexOfFirst gives -1 and the lookup fails.
     */
    private fun tapHeaderIcon(title: String) {
        val t = rule.onNodeWithText(title).fetchSemanticsNode().boundsInRoot
        val all = rule.onAllNodes(hasClickAction())
        all[all.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.left >= t.right && it.boundsInRoot.center.y in t.top..t.bottom }].performClick()
    }

    @Test fun checkingADocumentRecordsStatusEvidencePhotoHistoryAndNextDueDate() {
        launchUnlocked()
        rule.onNodeWithContentDescription(tr("notifications_title")).performClick()
        click("Kontrak Sewa Ruko 2024")
        // Tapping status_missing while MISSING is already chosen yields PENDING, so the same
        // button clears its own status. Each step waits for the database row before the next tap.
        for ((key, status) in listOf("status_found" to CheckStatus.FOUND, "status_damaged" to CheckStatus.DAMAGED,
            "status_missing" to CheckStatus.MISSING, "status_missing" to CheckStatus.PENDING, "status_damaged" to CheckStatus.DAMAGED)) {
            click(tr(key))
            awaitDb { checkStatus().status == status.name }
        }

        click(tr("add_check_photo"))
        // The app's capture request is read back and answered by hand: the test writes bytes to
        // the EXTRA_OUTPUT URI, as a camera would, then returns RESULT_OK.
        val camera = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        val out = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        context.contentResolver.openOutputStream(out)!!.use { it.write(byteArrayOf(1, 2, 3)) }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, Intent())
        assertTrue(shows(tr("check_photo_evidence") + " (1)"))
        // The photo row is stored with type "check" and the same URI the camera was told to write
        // to.
        awaitDb { documentPhotoDao().getAll().any { it.docId == "D2" && it.type == "check" && it.uri == out.toString() } }

        val before = System.currentTimeMillis()
        click(tr("save_check_result"))
        // Only one history row, DAMAGED, appears for the five taps, so history is written on save
        // and not on each tap. Together with the next line, this bounds the due date between
        // before + 30 days and now + 30 days.
        awaitDb { checklistHistoryDao().getForDoc("D2").map { it.status } == listOf("DAMAGED") && checkStatus().dueDate >= before + 30 * day }
        assertTrue(checkStatus().dueDate <= System.currentTimeMillis() + 30 * day)
        assertTrue(shows(tr("notifications_title")))
        // After saving, the app is back on notifications and the checked document is no longer
        // listed, since its due date is now 30 days away.
        assertFalse(shows("Kontrak Sewa Ruko 2024"))
    }

    @Test fun aDocumentAddedThroughTheFormGetsItsCheckWhichMovesWithIt() {
        // Without sample data, the first document saved gets id D1, and the weekly frequency gives
        // its check a due date seven days out.
        launchUnlocked(sample = false)
        AppState.saveLocation("Lemari A", "", "inventory_2")
        AppState.saveLocation("Gudang", "", "shelves")
        AppState.setChecklistFrequency("weekly")
        rule.onNodeWithContentDescription("Tambah").performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Akta Hibah")
        val before = System.currentTimeMillis()
        rule.onNodeWithText(tr("save_document")).performScrollTo().performClick()
        awaitDb { checklistDao().getAll().any { it.docId == "D1" && it.status == "PENDING" && it.dueDate in before + 7 * day..System.currentTimeMillis() + 7 * day } }

        // Moving the due date to one day ahead and then pulling to refresh puts the check into
        // dueSoon, so it appears in notifications.
        runBlocking { db.checklistDao().updateDueDate("D1", System.currentTimeMillis() + day) }
        rule.onRoot().performTouchInput { swipeDown() }
        until { AppState.dueSoon().isNotEmpty() }
        rule.onNodeWithContentDescription(tr("notifications_title")).performClick()
        click("Akta Hibah")
        click(tr("status_found"))
        click(tr("save_check_result"))
        awaitDb { checklistHistoryDao().getForDoc("D1").map { it.status } == listOf("FOUND") }
        rule.onNodeWithContentDescription(tr("back")).performClick()
        click(tr("nav_lokasi"))
        rule.onNodeWithText("Akta Hibah").performScrollTo().performClick()
        // After the check just saved, the detail screen shows today's date in the "dd MMM yyyy"
        // format of the in-ID locale.
        assertTrue(shows(SimpleDateFormat("dd MMM yyyy", Locale("in", "ID")).format(Date())))

        rule.onNodeWithText(tr("move_document_location")).performScrollTo().performClick()
        rule.onNodeWithText("Gudang").performScrollTo().performClick()
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("Rak 5")
        rule.onNodeWithText(tr("confirm_move_location")).performScrollTo().performClick()
        // Checked straight after the click with no wait: the in-memory checklist entry takes the
        // new "location · shelf" text first, and the database row is awaited next.
        assertEquals("Gudang · Rak 5", AppState.checklist.single().loc)
        awaitDb { checklistDao().getAll().single().loc == "Gudang · Rak 5" }
    }

    @Test fun historyShowsEachCheckNewestFirstWithItsDateAndStatus() {
        // Calendar.set keeps the current seconds and milliseconds; the formats below show only
        // minutes, so the asserted texts are unaffected.
        val jan = Calendar.getInstance().apply { set(2026, Calendar.JANUARY, 5, 10, 30) }.timeInMillis
        val feb = Calendar.getInstance().apply { set(2026, Calendar.FEBRUARY, 6, 9, 15) }.timeInMillis
        launchUnlocked()
        runBlocking {
            db.checklistHistoryDao().insert(ChecklistHistoryEntity(docId = "D1", status = "FOUND", checkedAt = jan))
            db.checklistHistoryDao().insert(ChecklistHistoryEntity(docId = "D1", status = "MISSING", checkedAt = feb))
        }
        // The rows were written behind the running app, so it restarts to read them back; the new
        // start is locked again, hence the PIN.
        restart()
        enterPin("1234")
        until { !AppState.appLocked.value }
        click(tr("nav_lokasi"))
        rule.onNodeWithText("Sertifikat Tanah - Blok C12").performScrollTo().performClick()
        tapHeaderIcon(tr("document_detail"))
        assertTrue(shows(tr("check_history")))
        val fmt = SimpleDateFormat("dd MMM yyyy, HH:mm", Locale("in", "ID"))
        val y = { text: String -> rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.center.y }
        // Each date must sit on the same row as its status, within one pixel of vertical centre,
        // and the later check (feb) must appear above the earlier one.
        assertEquals(y(fmt.format(feb)), y(tr("status_missing")), 1f)
        assertEquals(y(fmt.format(jan)), y(tr("status_found")), 1f)
        assertTrue(y(fmt.format(feb)) < y(fmt.format(jan)))
    }
}

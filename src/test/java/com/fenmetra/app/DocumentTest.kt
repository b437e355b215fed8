/*
 * Tests adding a document with photos, location, shelf, extra field values and a picked date, then
 * covers the detail screen's share, download, photo viewer, extra info, move and history entry
 * points, and finally moving a document. Gallery and camera requests are answered through answer,
 * which replies to the activity's last request with data built from it. Many controls have no
 * label, so they are reached by index through the bare matcher or through editable-field order.
 * Every outcome is confirmed in the database, with document ids following on from the sample set.
 */
package com.fenmetra.app

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.compose.ui.test.swipeRight
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 15-17: adding a document, its detail screen and moving it. */
class DocumentTest : AppTest() {
    /**
     * Matches clickable nodes that carry no text, content description or editable text, such as
     * unlabeled icons and thumbnails. The indexed picks below depend on the order these nodes
     * appear in the tree.
     */
    private val bare = SemanticsMatcher("clickable without label") { n ->
        n.config.contains(SemanticsActions.OnClick) &&
            listOf(SemanticsProperties.Text, SemanticsProperties.ContentDescription, SemanticsProperties.EditableText).none { n.config.contains(it) }
    }

    /**
     * single() fails unless exactly one activity is resumed.
     */
    private fun activity(): Activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single()

    /**
     * Takes the last intent started for a result and lets the result lambda build the reply data
     * from it (null is allowed). It then returns RESULT_OK, waits for Compose and hands back the
     * started intent so the caller can inspect it.
     */
    private fun answer(result: (Intent) -> Intent?): Intent {
        val shadow = shadowOf(activity())
        val started = shadow.nextStartedActivityForResult.intent
        shadow.receiveResult(started, Activity.RESULT_OK, result(started))
        rule.waitForIdle()
        return started
    }

    /**
     * Writes a small file in cacheDir and returns its file URI, to be picked as an image.
     */
    private fun image(name: String) = Uri.fromFile(File(context.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) })

    /**
     * Scrolls first, so nodes outside the visible part of scrollable content can still be clicked.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * index counts editable fields in tree order, so a change to a form shifts which field a test
     * types into.
     */
    private fun type(index: Int, text: String) = rule.onAllNodes(hasSetTextAction())[index].performScrollTo().performTextInput(text)

    private fun openDocument(name: String) {
        click(tr("nav_lokasi"))
        tap(name)
    }

    @Test fun addDocumentSavesPhotosDetailsAndFieldValues() {
        launchUnlocked()
        // Turning on the "nilai" parameter adds its field to the form; its stored value is checked
        // at the end.
        AppState.toggleDocParam("nilai")
        rule.onNodeWithContentDescription("Tambah").performClick()
        val (a, b) = image("a.jpg") to image("b.jpg")
        click(tr("pick_from_gallery"))
        // Two images come back in one ClipData, as a multi-select gallery pick does.
        answer { Intent().apply { clipData = ClipData.newRawUri(null, a).apply { addItem(ClipData.Item(b)) } } }
        click(tr("take_photo"))
        lateinit var shot: Uri
        // The camera reply carries no data; the photo is what the test wrote to EXTRA_OUTPUT.
        answer {
            @Suppress("DEPRECATION") shot = it.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!
            context.contentResolver.openOutputStream(shot)!!.use { s -> s.write(byteArrayOf(4, 5)) }; null
        }
        assertEquals(3, rule.onAllNodesWithContentDescription(tr("delete")).fetchSemanticsNodes().size)
        // Three photos give three delete buttons. Removing the first drops a, which leaves b and
        // shot, as asserted below.
        rule.onAllNodesWithContentDescription(tr("delete"))[0].performClick()
        type(0, "Akta Notaris")
        // bare[1] is the control that lists locations, since the next tap picks Lemari B from
        // them; Rak 9 then goes into the shelf field.
        rule.onAllNodes(bare)[1].performClick()
        tap("Lemari B")
        type(1, "Rak 9")
        // Field 3 takes nilai and field 4 takes nomor, as the stored values show.
        type(3, "5000")
        type(4, "NO-42")
        tap(tr("pick_date"))
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 15) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The picker is a platform dialog: the date is set and confirmed there, then the looper is
        // idled so the pick reaches the form.
        shadowOf(Looper.getMainLooper()).idle()
        tap(tr("save_document"))
        // The new document gets D6, following the sample's D1 to D5. The wait covers the document,
        // its two photos and its three field values together.
        awaitDb { documentDao().getAll().any { it.id == "D6" } && documentPhotoDao().getForDoc("D6").size == 2 && documentFieldValueDao().getAll().count { it.docId == "D6" } == 3 }
        runBlocking {
            val doc = db.documentDao().getAll().first { it.id == "D6" }
            // loc joins the location name and the shelf with " · ", and locationId is L2, the id
            // of Lemari B.
            assertEquals(listOf("Akta Notaris", "Lemari B · Rak 9", "history_edu", "L2"), listOf(doc.name, doc.loc, doc.icon, doc.locationId))
            assertEquals(setOf(b.toString(), shot.toString()), db.documentPhotoDao().getForDoc("D6").map { it.uri }.toSet())
            val values = db.documentFieldValueDao().getAll().filter { it.docId == "D6" }.associate { it.paramKey to it.value }
            assertEquals("5000", values["nilai"]); assertEquals("NO-42", values["nomor"])
            // The expired value ends with the year that was passed to updateDate.
            assertTrue(values["expired"]!!.endsWith("2030"))
        }
    }

    @Test fun detailShowsPhotosEditsInfoSharesAndLeadsToMoveAndHistory() {
        launchUnlocked()
        openDocument("Sertifikat Tanah - Blok C12")
        assertTrue(shows(tr("status_pending")))
        tap(tr("share"))
        // The sample document opens with no photos, so share and download each only show a toast.
        assertEquals(tr("toast_no_photo_to_share"), ShadowToast.getTextOfLatestToast())
        tap(tr("download"))
        assertEquals(tr("toast_no_photo_to_download"), ShadowToast.getTextOfLatestToast())
        val photos = listOf(image("c.jpg"), image("d.jpg"), image("e.jpg"))
        click("+")
        click(tr("pick_from_gallery"))
        answer { Intent().apply { clipData = ClipData.newRawUri(null, photos[0]).apply { photos.drop(1).forEach { addItem(ClipData.Item(it)) } } } }
        awaitDb { documentPhotoDao().getForDoc("D1").map { it.uri }.toSet() == photos.map { it.toString() }.toSet() }
        assertTrue(shows("3 " + tr("photos_saved_tap_to_zoom")))
        // A left swipe lands on photos[2] and a right swipe comes back to photos[1], so bare[2]
        // opens the viewer on the second photo.
        rule.onAllNodes(bare)[2].performClick()
        for ((left, shown) in listOf(true to photos[2], false to photos[1])) {
            rule.onNode(isDialog()).performTouchInput { if (left) swipeLeft() else swipeRight() }
            rule.onNodeWithContentDescription(tr("share")).performClick()
            // Share in the viewer starts a chooser that wraps an intent whose EXTRA_STREAM is the
            // photo on screen.
            val chooser = shadowOf(activity()).nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, chooser.action)
            @Suppress("DEPRECATION")
            assertEquals(shown, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        }
        // The unlabeled clickable inside the dialog closes the viewer.
        rule.onNode(bare and hasAnyAncestor(isDialog())).performClick()
        // Field 1 of the detail form is nomor, as the database check below shows.
        type(1, "NO-77")
        tap(tr("save_additional_info"))
        assertEquals(tr("toast_info_saved"), ShadowToast.getTextOfLatestToast())
        awaitDb { documentFieldValueDao().getAll().any { it.docId == "D1" && it.paramKey == "nomor" && it.value == "NO-77" } }
        tap(tr("move_document_location"))
        assertTrue(shows(tr("pick_new_location")))
        rule.onNodeWithContentDescription(tr("back")).performClick()
        // Back from the move screen, bare[0] is the entry that leads to the check history.
        rule.onAllNodes(bare)[0].performScrollTo().performClick()
        assertTrue(shows(tr("check_history")))
    }

    @Test fun moveDocumentToAnotherLocationAndShelf() {
        launchUnlocked()
        openDocument("Sertifikat Tanah - Blok C12")
        tap(tr("move_document_location"))
        tap("Lemari C")
        type(0, "Rak 5")
        tap(tr("confirm_move_location"))
        // Moving sets locationId to L3 for Lemari C and loc to the location name and shelf joined
        // with " · ".
        awaitDb { documentDao().getAll().any { it.id == "D1" && it.locationId == "L3" && it.loc == "Lemari C · Rak 5" } }
        assertTrue(shows("Lemari C · Rak 5"))
    }
}

/*
 * Drives the Lokasi tab through Compose semantics: filtering and searching the five sample
 * documents, adding and editing locations, and the settings screen behind the header icon. The
 * private helpers find nodes by text or by on-screen position. They feed GPS positions and picker
 * results through Robolectric shadows, and read rows back from the DAOs, so each UI step is
 * checked against what was stored. Every test first gets past the PIN lock and opens the Lokasi
 * tab, because the helpers only find nodes once that screen is composed.
 */
package com.fenmetra.app

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextReplacement
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.components.fieldIconChoices
import com.fenmetra.app.ui.tr
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 10-14: the Lokasi tab, adding and editing a location, and the location settings. */
class LokasiTest : AppTest() {
    /**
     * Looked up again on every use, so it always gives the activity resumed at that moment;
     * first() throws when none is resumed.
     */
    private val activity: Activity get() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).first()
    /**
     * Names of the sample documents in their unfiltered list order; the tests index into it, and
     * the photo step shows that docs[4] has id D5.
     */
    private val docs = listOf("Sertifikat Tanah - Blok C12", "Kontrak Sewa Ruko 2024", "Faktur Pajak Q1 2026", "Ijazah & Transkrip - Rina", "Polis Asuransi Toko")

    /**
     * Keeps the order of docs, so comparing with a sublist of docs checks which names are hidden
     * as well as which are shown.
     */
    private fun listed() = docs.filter { shows(it) }
    /**
     * Needs exactly one node that has both this text and a click action; performScrollTo brings it
     * into view first, so rows below the fold can be tapped.
     */
    private fun tap(text: String) = rule.onNode(hasText(text) and hasClickAction()).performScrollTo().performClick()
    private fun back() = rule.onNodeWithContentDescription(tr("back")).performClick()
    /**
     * Passes only when the newest toast equals tr(key) in the current language, so a later toast
     * hides an earlier one.
     */
    private fun toast(key: String) = until { ShadowToast.getTextOfLatestToast() == tr(key) }
    /**
     * Blocks the test thread on the DAO and gives null when no row has this id, which the save
     * checks wait on.
     */
    private fun location(id: String) = runBlocking { db.locationDao().getAll().firstOrNull { it.id == id } }

    /** The text field drawn right below the label [label]. */
    private fun field(label: String): SemanticsNodeInteraction {
        // Bottom edge of the first node showing the label, used as the line that the field must
        // start below.
        val y = rule.onAllNodesWithText(label)[0].fetchSemanticsNode().boundsInRoot.bottom
        val all = rule.onAllNodes(hasSetTextAction())
        // Takes the editable field whose top is nearest below that line. For example, a label
        // bottom of 120 with fields at tops 40, 130 and 210 gives the field at 130; minBy throws
        // when no field lies below.
        return all[all.fetchSemanticsNodes().withIndex().filter { it.value.boundsInRoot.top >= y }.minBy { it.value.boundsInRoot.top }.index]
    }

    private fun tapHeaderIcon(title: String) {
        // Bounds of the title text, which the icon is located against.
        val t = rule.onNodeWithText(title).fetchSemanticsNode().boundsInRoot
        val all = rule.onAllNodes(hasClickAction())
        // Takes the first clickable node to the right of the title whose vertical centre falls
        // within the title's height; indexOfFirst gives -1 when none matches, and the lookup then
        // fails.
        all[all.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.left >= t.right && it.boundsInRoot.center.y in t.top..t.bottom }].performClick()
    }

    /** The [i]th swatch of the icon picker, the only sideways-scrolling row on the Parameter tab. */
    private fun tapIcon(i: Int) = rule.onAllNodes(hasParent(SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)))[i].performClick()

    /**
     * Grants fine location and turns on the GPS provider before sending a position stamped with
     * the current time.
     */
    private fun gpsFix(lat: Double, lng: Double, lastKnown: Boolean = true) {
        shadowOf(context as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = shadowOf(context.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() }
        // With lastKnown, the position only becomes the provider's last known one, which a fresh
        // read picks up; otherwise it is pushed to listeners already registered, which is how live
        // updates are tested.
        if (lastKnown) lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix) else lm.simulateLocation(fix)
        rule.waitForIdle()
    }

    /**
     * Listeners on the shadow location manager; the add test uses this count to check how retaking
     * and saving register and remove them.
     */
    private fun gpsListeners() = shadowOf(context.getSystemService(LocationManager::class.java)).getLocationUpdateListeners().size

    /**
     * Settings are reached only through the icon beside the Lokasi header, so the tab must be open
     * first.
     */
    private fun openSettings() {
        launchUnlocked()
        click(tr("nav_lokasi"))
        tapHeaderIcon(tr("lokasi_title"))
    }

    @Test fun lokasiTabFiltersSearchesAndActsOnADocument() {
        launchUnlocked()
        click(tr("nav_lokasi"))
        assertEquals(docs, listed())
        // The second filter pin, which the assertions below show belongs to Lemari B, holding
        // docs[2] and docs[4].
        val pinB = rule.onAllNodesWithContentDescription(tr("lokasi_filter_desc"))[1]
        pinB.performClick()
        assertEquals(listOf(docs[2], docs[4]), listed())
        assertTrue(shows("${tr("showing")}: Lemari B"))
        // Tapping the same pin again turns the filter off.
        pinB.performClick()
        assertEquals(docs, listed())
        pinB.performClick()
        // The filter is set again and then removed through the clear button, a second way back to
        // the full list.
        rule.onNodeWithContentDescription(tr("clear_location_filter")).performClick()
        assertEquals(docs, listed())
        // Lower-case "polis" still finds "Polis Asuransi Toko", so the search ignores case here.
        rule.onNode(hasSetTextAction()).performTextReplacement("polis")
        assertEquals(listOf(docs[4]), listed())
        // Search is emptied first so each status chip filters the whole list.
        rule.onNode(hasSetTextAction()).performTextReplacement("")
        rule.onNode(hasText(tr("status_missing")) and isSelectable()).performClick()
        assertEquals(listOf(docs[3]), listed())
        rule.onNode(hasText(tr("status_due")) and isSelectable()).performClick()
        assertEquals(listOf(docs[1]), listed())
        // The list returns to all documents so the quick-action menu below can find docs[4].
        rule.onNode(hasText(tr("filter_all")) and isSelectable()).performClick()

        tap(docs[4])
        assertTrue(shows(tr("document_detail")))
        back()
        // Each card has its own quick-action button with the same description, so the ancestor
        // match picks the one on docs[4]'s card before choosing the item by key.
        val menu = { item: String ->
            rule.onNode(hasContentDescription(tr("quick_actions")) and hasAnyAncestor(hasText(docs[4]))).performScrollTo().performClick()
            click(tr(item))
        }
        menu("add_photo_document")
        // The picker intent is taken from the shadow and answered by hand, as no real picker runs.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // A real three-byte file is written so the URI points at an existing file.
        val photo = Uri.fromFile(File(context.cacheDir, "polis.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) })
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(photo))
        // D5 is the id behind docs[4]; the photo row must have type "document" and the exact
        // picked URI.
        awaitDb { documentPhotoDao().getAll().any { it.docId == "D5" && it.type == "document" && it.uri == photo.toString() } }
        menu("share_photo")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, whose stream extra must be the photo just stored.
        assertEquals(photo, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
        menu("move_location")
        assertTrue(shows("${tr("document_label")}: ${docs[4]}"))
        back()
        tapHeaderIcon(tr("lokasi_title"))
        assertTrue(shows(tr("location_settings_title")))
    }

    @Test fun addingALocationSavesItsDetailsAndGpsPinAndStartsLocked() {
        launchUnlocked()
        click(tr("nav_lokasi"))
        click(tr("add_location"))
        field(tr("location_name")).performTextReplacement("Gudang Timur")
        tap(tr("type_warehouse"))
        field(tr("shelf_count")).performTextReplacement("4")
        field(tr("notes_optional")).performTextReplacement("Ruang arsip")
        field(tr("location_pin")).performTextReplacement("4321")
        field(tr("location_address")).performTextReplacement("Jl. Melati 5")
        field(tr("location_contact_phone")).performTextReplacement("0812")
        field(tr("location_pic_name")).performTextReplacement("Budi")
        // A last known position is set before the tap, so the pin shows -6.2, 106.8 at once.
        gpsFix(-6.2, 106.8)
        tap(tr("gps_pin_location"))
        // Coordinates are shown to five decimals, so -6.2 appears as -6.20000.
        assertTrue(shows("%.5f, %.5f".format(-6.2, 106.8)))
        // A live update sent to the listener registered by the tap moves the shown pin to -6.25,
        // 106.85.
        gpsFix(-6.25, 106.85, lastKnown = false)
        assertTrue(shows("%.5f, %.5f".format(-6.25, 106.85)))
        gpsFix(-6.3, 106.9)
        tap(tr("gps_retake"))
        tap(tr("gps_retake"))
        // Two retakes still leave one listener, so a retake does not stack a second listener.
        assertEquals(1, gpsListeners())
        assertTrue(shows("%.5f, %.5f".format(-6.3, 106.9)))
        tap(tr("gps_open_in_maps"))
        // The geo URI carries the coordinates both as the point and as the query.
        assertEquals(Uri.parse("geo:-6.3,106.9?q=-6.3,106.9"), shadowOf(activity).nextStartedActivity.data)
        // Once activity checks are on, the shadow rejects intents that no installed activity
        // handles, so the second maps tap takes the no-app path and must not break the flow.
        shadowOf(context as Application).checkActivities(true)
        tap(tr("gps_open_in_maps"))
        tap(tr("save_location"))
        // L4 is the next id after the three sample locations.
        awaitDb { location("L4") != null }
        val l = location("L4")!!
        // sub joins the shelf count and the notes with " · ", and the warehouse type is stored as
        // the icon; a location given a PIN is saved locked.
        assertEquals(listOf("Gudang Timur", "${tr("shelf_count")}: 4 · Ruang arsip", "warehouse", true, "4321", "Jl. Melati 5", "0812", "Budi", -6.3, 106.9),
            listOf(l.name, l.sub, l.icon, l.locked, l.pin, l.address, l.contactPhone, l.picName, l.gpsLat, l.gpsLng))
        // The in-memory lock map agrees with the stored locked flag.
        assertTrue(AppState.lockStates["L4"]!!)
        assertTrue(shows(tr("lokasi_title")))
        // Once saved, no location listener is left registered.
        assertEquals(0, gpsListeners())
    }

    @Test fun editingALocationSavesItAndDeletingIsRefusedWhileItHoldsDocuments() {
        launchUnlocked()
        click(tr("nav_lokasi"))
        // Lemari B is L2, holding the two documents docs[2] and docs[4].
        click("Lemari B")
        assertTrue(shows("${tr("documents_in_this_location")} (2)"))
        tap(docs[2])
        assertTrue(shows(tr("document_detail")))
        back()
        // After coming back from the document detail, the edit form is still open.
        field(tr("location_name")).performTextReplacement("Lemari Biru")
        field(tr("location_address")).performTextReplacement("Lantai 2")
        field(tr("location_contact_phone")).performTextReplacement("0811")
        // The call button dials the phone number just typed, giving tel:0811.
        rule.onNodeWithContentDescription(tr("call_pic")).performScrollTo().performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to Uri.parse("tel:0811"), dial.action to dial.data)
        // With activity checks on, the second call tap finds no dialer, and the test needs only
        // that nothing throws.
        shadowOf(context as Application).checkActivities(true)
        rule.onNodeWithContentDescription(tr("call_pic")).performClick()
        gpsFix(-7.1, 110.4)
        tap(tr("gps_pin_location"))
        tap(tr("delete_location"))
        // A location that still holds documents gets a count message and no confirm button, so it
        // cannot be deleted.
        assertTrue(shows("${tr("location_still_has_docs_prefix")} 2 ${tr("location_still_has_docs_suffix")}"))
        assertFalse(shows(tr("yes_delete")))
        tap(tr("close"))
        // The typed edits and the new GPS pin are saved together.
        tap(tr("save_changes"))
        toast("toast_location_updated")
        awaitDb { location("L2")!!.name == "Lemari Biru" }
        val l = location("L2")!!
        assertEquals(listOf("Lantai 2", "0811", -7.1, 110.4), listOf(l.address, l.contactPhone, l.gpsLat, l.gpsLng))

        // An empty location is added through AppState; as the fourth location it gets id L4.
        AppState.saveLocation("Rak Kosong", "", "inbox")
        // Rows of the lazy list that are off screen are not in the semantics tree, so the list is
        // scrolled before the new row is clicked.
        rule.onNode(hasScrollToIndexAction()).performScrollToIndex(4)
        click("Rak Kosong")
        tap(tr("delete_location"))
        // With no documents the confirm button is shown and the delete goes through.
        tap(tr("yes_delete"))
        toast("toast_location_deleted")
        awaitDb { locationDao().getAll().none { it.id == "L4" } }
        assertTrue(shows(tr("lokasi_title")))
    }

    @Test fun documentParametersAreAddedEditedSwitchedAndDeletedWithTheirValues() {
        openSettings()
        tap("+ ${tr("add_new_parameter")}")
        rule.onNode(hasSetTextAction()).performTextReplacement("Nomor Polis")
        // Scrolling to the Add button brings the type chips into view; onLast takes the last node
        // with that label because the label appears more than once.
        rule.onNode(hasText(tr("add")) and hasClickAction()).performScrollTo()
        rule.onAllNodes(hasText(tr("field_type_number")) and hasClickAction()).onLast().performClick()
        // Swatch 2 must be stored as fieldIconChoices[2], so the picker order follows that list.
        tapIcon(2)
        tap(tr("add"))
        awaitDb { docParamDao().getAll().any { it.label == "Nomor Polis" && it.type == "NUMBER" && it.icon == fieldIconChoices[2] && it.active } }
        // The generated key is read back so the checks below follow the same row through its
        // renames.
        val key = AppState.docParams.first { it.label == "Nomor Polis" }.key

        tap("Nomor Polis")
        rule.onNode(hasSetTextAction()).performTextReplacement("No. Polis")
        rule.onNode(hasText(tr("delete_field")) and hasClickAction()).performScrollTo()
        rule.onAllNodes(hasText(tr("field_type_date")) and hasClickAction()).onLast().performClick()
        tapIcon(6)
        tap(tr("save_changes"))
        awaitDb { docParamDao().getAll().any { it.key == key && it.label == "No. Polis" && it.type == "DATE" && it.icon == fieldIconChoices[6] } }
        tap("No. Polis")
        // The label is emptied, yet the check below shows that saving keeps "No. Polis" while the
        // type still changes to TEXT.
        rule.onNode(hasSetTextAction()).performTextReplacement("")
        rule.onAllNodes(hasText(tr("field_type_text")) and hasClickAction()).onLast().performScrollTo().performClick()
        tap(tr("save_changes"))
        awaitDb { docParamDao().getAll().any { it.key == key && it.label == "No. Polis" && it.type == "TEXT" } }

        // The switch inside this parameter's row makes it inactive.
        rule.onNode(isToggleable() and hasAnyAncestor(hasText("No. Polis"))).performScrollTo().performClick()
        awaitDb { !docParamDao().getAll().first { it.key == key }.active }

        // A value is stored for D1 under this key so the delete can be seen to remove field values
        // too.
        AppState.setFieldValue("D1", key, "12345")
        awaitDb { documentFieldValueDao().getAll().any { it.paramKey == key } }
        tap("No. Polis")
        tap(tr("delete_field"))
        tap(tr("yes_delete"))
        toast("toast_field_deleted")
        awaitDb { docParamDao().getAll().none { it.key == key } && documentFieldValueDao().getAll().none { it.paramKey == key } }
        // Once the field is deleted, fieldValue gives an empty string for its key.
        assertEquals("", AppState.fieldValue("D1", key))
        assertFalse(shows("No. Polis"))
    }

    @Test fun checklistSettingsSaveFrequencyAndScopeThenGoBack() {
        openSettings()
        click(tr("tab_checklist"))
        // Monthly is the starting frequency, shown by its description.
        assertTrue(shows(tr("freq_monthly_desc")))
        click(tr("weekly"))
        assertTrue(shows(tr("freq_weekly_desc")))
        // 3 is the number of sample locations.
        assertTrue(shows("${tr("all_locations_included_prefix")} (3)"))
        click(tr("select_some"))
        click("Lemari A")
        click("Lemari C")
        // Choosing some and ticking Lemari A and C stores scope "custom" with "L1,L3" at once,
        // before Save is pressed.
        awaitDb { settingsDao().get() == com.fenmetra.app.data.local.SettingsEntity(0, "weekly", "custom", "L1,L3") }
        // Tapping a ticked location again removes it, leaving "L3".
        click("Lemari A")
        awaitDb { settingsDao().get()!!.checklistSelectedLocations == "L3" }
        tap(tr("save_settings"))
        assertTrue(shows(tr("lokasi_title")))
        assertEquals("weekly", AppState.checklistFrequency.value)
    }
}

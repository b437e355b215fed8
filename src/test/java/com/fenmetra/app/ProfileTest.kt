/*
 * Tests the profile tab: account display and edits, language, notifications, theme, FAQ, JSON
 * export and import, deleting all data, and data kept over a restart. File pickers are answered
 * through the shadow of the resumed activity with a file in the cache dir. Results are checked in
 * the latest toast, the DAOs and AppState. Tests that need documents open with the sample data of
 * five documents and three locations.
 */
package com.fenmetra.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.ProfileData
import com.fenmetra.app.ui.theme.Surface
import com.fenmetra.app.ui.tr
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Jobs 18-24: the profile, its edits, FAQ, export, import, deleting all data and persistence. */
class ProfileTest : AppTest() {
    /**
     * Matches by text alone, so the text must appear on exactly one node.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    /**
     * Editable fields by their order on screen, 0 being the first.
     */
    private fun type(index: Int, text: String) = rule.onAllNodes(hasSetTextAction())[index].performTextReplacement(text)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun openProfile(sample: Boolean = false) {
        launchUnlocked(sample)
        click(tr("nav_profile"))
    }

    private fun pickFile(file: File) {
        val shadow = shadowOf(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single())
        // single() needs exactly one resumed activity, and its latest for-result intent is
        // answered with the file's URI as if the user had picked it.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        rule.waitForIdle()
    }

    @Test fun profileShowsAccountAndSwitchesLanguageNotificationsAndTheme() {
        openProfile()
        // Name and email are set through AppState instead of the UI, and the screen must then show
        // them.
        AppState.updateProfile { it.copy(name = "Rina Wati", email = "rina@toko.id") }
        rule.waitForIdle()
        assertTrue(shows("Rina Wati") && shows("rina@toko.id"))
        // The FAQ label is kept in Indonesian so that after the switch it can be shown to differ
        // and to be gone from screen.
        val indonesian = tr("help_faq")
        tap(tr("lang_en"))
        assertNotEquals(indonesian, tr("help_faq"))
        assertTrue(shows(tr("help_faq")) && shows(tr("nav_home")) && !shows(indonesian))
        rule.onNode(isToggleable()).performScrollTo().performClick()
        assertFalse(AppState.profile.value.notif)
        // Surface is read before and after choosing dark, and a changed value shows that the theme
        // colours switched.
        val light = Surface
        tap(tr("dark"))
        assertNotEquals(light, Surface)
        awaitDb { profileDao().get()!!.let { it.language == "en" && !it.notif && it.theme == "dark" } }
        rule.onNodeWithText(tr("about_app")).performScrollTo()
        assertTrue(shows(tr("version_1_0_0")))
    }

    @Test fun profileEditsNameContactAndPinWithItsChecks() {
        openProfile()
        tap(tr("change_name"))
        type(0, "Budi Santoso")
        tap(tr("save_changes"))
        assertTrue(shows("Budi Santoso"))
        tap(tr("phone_email"))
        type(0, "budi@toko.id")
        type(1, "0812345")
        tap(tr("save_changes"))
        awaitDb { profileDao().get()!!.let { it.name == "Budi Santoso" && it.email == "budi@toko.id" && it.phone == "0812345" } }
        tap(tr("change_pin"))
        // Each case fills the old, new and confirm PIN in that order and checks the toast: a wrong
        // old PIN, a three-digit new PIN, a mismatched confirmation, then a valid change from 1234
        // to 5678.
        listOf(
            listOf("9999", "5678", "5678") to "toast_wrong_old_pin",
            listOf("1234", "567", "567") to "toast_pin_must_be_4",
            listOf("1234", "5678", "5670") to "toast_pin_mismatch",
            listOf("1234", "5678", "5678") to "toast_pin_changed",
        ).forEach { (pins, message) ->
            pins.forEachIndexed { i, pin -> type(i, pin) }
            click(tr("save_new_pin"))
            assertEquals(tr(message), toast())
        }
        awaitDb { profileDao().get()!!.pin == "5678" }
        assertTrue(shows(tr("account")))
    }

    @Test fun faqShowsQuestionsInTheCurrentLanguageOneOpenAtATime() {
        openProfile()
        // faqList follows the language, so the first Indonesian question is kept to show that it
        // disappears.
        val indonesian = AppState.faqList[0].q
        tap(tr("lang_en"))
        tap(tr("help_faq"))
        val (first, second) = AppState.faqList
        assertTrue(shows(first.q) && !shows(indonesian))
        tap(first.q)
        assertTrue(shows(first.a))
        tap(second.q)
        // Opening a second question closes the first, and tapping an open question closes it.
        assertTrue(shows(second.a) && !shows(first.a))
        tap(second.q)
        assertFalse(shows(second.a))
        tap(tr("contact_us"))
        assertEquals(tr("toast_contacting_support"), toast())
    }

    @Test fun exportWritesAllDataAsJsonToThePickedFile() {
        openProfile(sample = true)
        tap(tr("export_data"))
        click(tr("choose_save_location"))
        val file = File(context.cacheDir, "backup.json")
        pickFile(file)
        assertEquals(tr("toast_export_success"), toast())
        val json = JSONObject(file.readText())
        // The export holds all five sample documents and three locations.
        assertEquals(5, json.getJSONArray("documents").length())
        assertEquals(3, json.getJSONArray("locations").length())
    }

    @Test fun importMergesByIdAndAnInvalidFileChangesNothing() {
        openProfile(sample = true)
        // Document template filled with id, name and status; every document points at the new
        // location L9.
        val doc = """{"id":"%s","name":"%s","loc":"Brankas · Rak 1","icon":"folder","status":"%s","locationId":"L9"}"""
        val valid = File(context.cacheDir, "valid.json").apply {
            // D1 already exists and is renamed, while D9 is new, so merging by id gives six
            // documents and four locations.
            writeText("""{"locations":[{"id":"L9","name":"Brankas","sub":"","icon":"inbox"}],"documents":[${doc.format("D1", "Sertifikat Baru", "OK")},${doc.format("D9", "Akta Pendirian", "DUE")}]}""")
        }
        tap(tr("import_data"))
        click(tr("choose_file"))
        pickFile(valid)
        click(tr("import_now"))
        // Only the start of the success toast is compared, since more text may follow it.
        until { toast()?.startsWith(tr("toast_import_success")) == true }
        awaitDb {
            val docs = documentDao().getAll().associate { it.id to it.name }
            docs.size == 6 && docs["D1"] == "Sertifikat Baru" && docs["D9"] == "Akta Pendirian" && docs["D2"] == "Kontrak Sewa Ruko 2024" && locationDao().getAll().size == 4
        }
        val invalid = File(context.cacheDir, "invalid.json").apply {
            // This file must be refused as a whole, so even D2's rename is not applied.
            writeText("""{"locations":[],"documents":[${doc.format("D2", "Diubah", "OK")},${doc.format("D3", "Diubah", "LOST")}]}""")
        }
        tap(tr("import_data"))
        click(tr("choose_file"))
        pickFile(invalid)
        click(tr("import_now"))
        until { toast() == tr("toast_import_invalid") }
        assertEquals("Kontrak Sewa Ruko 2024", AppState.documents.first { it.id == "D2" }.name)
        awaitDb { documentDao().getAll().none { it.name == "Diubah" } }
    }

    @Test fun deleteAllDataOnlyAfterConfirming() {
        openProfile(sample = true)
        tap(tr("delete_data"))
        click(tr("no_cancel"))
        // Cancelling keeps all five documents.
        assertEquals(5, AppState.documents.size)
        tap(tr("delete_data"))
        click(tr("yes_continue"))
        assertEquals(tr("toast_data_cleared"), toast())
        // Documents, locations and checklist rows must all be gone from the database, and the
        // in-memory lists must follow.
        awaitDb { documentDao().getAll().isEmpty() && locationDao().getAll().isEmpty() && checklistDao().getAll().isEmpty() }
        until { AppState.documents.isEmpty() && AppState.locations.isEmpty() }
    }

    @Test fun whatTheUserEnteredSurvivesARestart() {
        openProfile()
        tap(tr("change_name"))
        type(0, "Sari Dewi")
        tap(tr("save_changes"))
        tap(tr("lang_en"))
        awaitDb { profileDao().get()!!.let { it.name == "Sari Dewi" && it.language == "en" } }
        // The in-memory profile is reset to its defaults, so what shows after the restart must
        // come from the database.
        AppState.profile.value = ProfileData()
        restart()
        assertTrue(shows(tr("enter_pin")))
        enterPin("1234")
        rule.waitUntil(5_000) { shows(tr("nav_profile")) }
        click(tr("nav_profile"))
        assertTrue(shows("Sari Dewi") && AppState.profile.value.language == "en")
    }
}

/*
 * Tests the app shell and the home screen: the bottom tabs and where the add button appears, and
 * Beranda's greeting, stat tiles, empty card and notification dot. It also covers how the
 * checklist scope changes the counts, search suggestions and the results page, and the
 * notifications list. Stat values are read by position from the unmerged tree's texts, and the dot
 * is found by counting layout children around the bell icon. Most tests start from the sample set,
 * so their counts and names follow from it.
 */
package com.fenmetra.app

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.CheckStatus
import com.fenmetra.app.data.local.AppDatabase
import com.fenmetra.app.data.local.DocumentEntity
import com.fenmetra.app.data.local.ProfileEntity
import com.fenmetra.app.ui.tr
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The shell, Beranda, its search and the notifications. */
class HomeTest : AppTest() {
    /**
     * The sample documents' names; tests refer to them by index.
     */
    private val docs = listOf("Sertifikat Tanah - Blok C12", "Kontrak Sewa Ruko 2024", "Faktur Pajak Q1 2026", "Ijazah & Transkrip - Rina", "Polis Asuransi Toko")

    /**
     * An empty substring matches every node that has text. Each node's text list is joined into
     * one string, and the results keep tree order.
     */
    private fun texts() = rule.onAllNodes(hasText("", substring = true), useUnmergedTree = true)
        .fetchSemanticsNodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

    /**
     * The value is the text just before its label; for example, texts ending in "5" followed by
     * tr("stat_total_docs") give "5". If the label is absent, indexOf returns -1 and the index -2
     * throws.
     */
    private fun stat(label: String) = texts().let { it[it.indexOf(label) - 1] }

    /**
     * Goes from the bell's layout node up two parents to the box that holds it, then counts that
     * box's children through the reflected getZSortedChildren. More than one child means something
     * is drawn beside the icon.
     */
    private fun bellHasDot(): Boolean {
        val bell = rule.onNodeWithContentDescription(tr("notifications_title"), useUnmergedTree = true).fetchSemanticsNode()
        val box = bell.layoutInfo.parentInfo!!.parentInfo!!
        return (box.javaClass.getMethod("getZSortedChildren").invoke(box) as MutableVector<*>).size > 1
    }

    private fun openAdd() {
        rule.onNodeWithContentDescription("Tambah").performClick()
        assertTrue(shows(tr("add_new_document")))
        rule.onNodeWithContentDescription(tr("back")).performClick()
        // Waits until the screen it came from is back before the caller checks it.
        rule.waitForIdle()
    }

    @Test fun tabsSwitchScreensAndPlusOnBerandaAndLokasiOpensAddDocument() {
        launchUnlocked(sample = false)
        openAdd()
        assertTrue(shows(tr("greeting_hi")))
        click(tr("nav_lokasi"))
        assertTrue(shows(tr("lokasi_title")))
        openAdd()
        assertTrue(shows(tr("lokasi_title")))
        click(tr("nav_profile"))
        assertTrue(shows(tr("change_pin")))
        // The profile tab shows no add button.
        assertTrue(rule.onAllNodesWithContentDescription("Tambah").fetchSemanticsNodes().isEmpty())
        click(tr("nav_home"))
        assertTrue(shows(tr("greeting_hi")))
    }

    @Test fun berandaGreetsShowsStatsAndEmptyCardRefreshesOnPullAndOpensLokasiFiltered() {
        launchUnlocked(sample = false)
        assertTrue(shows(tr("empty_home_title")))
        assertFalse(shows(tr("stat_total_docs")))
        assertFalse(bellHasDot())
        runBlocking {
            // Content and profile are written straight to the database; the screen shows them only
            // after the pull-to-refresh below.
            AppState.seedSampleContent()
            db.profileDao().upsert(ProfileEntity(0, "Rina Wati", "", "", "id", true, "light", "1234"))
        }
        rule.onRoot().performTouchInput { swipeDown() }
        rule.waitUntil(10_000) { shows("${tr("greeting_hi")}, Rina 👋") }
        assertFalse(shows(tr("empty_home_title")))
        assertEquals("5", stat(tr("stat_total_docs")))
        assertEquals("3", stat(tr("stat_need_check")))
        assertEquals("1", stat(tr("status_missing")))
        assertEquals("3", stat(tr("stat_total_locations")))
        // For the sample set, the tiles read 5 documents, 3 needing a check, 1 missing, 3
        // locations and 0 of 4 checks done.
        assertEquals("0/4", stat(tr("stat_checklist_done")))
        assertTrue(bellHasDot())

        // Tapping a location on the home screen opens Lokasi filtered to it, and only docs[0] and
        // docs[1] are in Lemari A.
        click("Lemari A")
        rule.waitUntil(5_000) { shows("${tr("showing")}: Lemari A") }
        assertTrue(shows(docs[0]) && shows(docs[1]))
        assertFalse(shows(docs[2]) || shows(docs[3]) || shows(docs[4]))
    }

    @Test fun withScopeCustomOnlyTheChosenLocationsChecksAreListedAndCounted() {
        launchUnlocked()
        AppState.setChecklistStatus("D1", CheckStatus.FOUND)
        AppState.setChecklistStatus("D5", CheckStatus.FOUND)
        AppState.setChecklistScope("custom")
        AppState.toggleChecklistSelectedLocation("L2")
        rule.waitForIdle()
        // With D1 and D5 found and the scope limited to L2, one check still needs doing and 1 of 1
        // is done. Back on all, 3 need checking and 2 of 4 are done.
        assertEquals(listOf("1", "1/1"), listOf(stat(tr("stat_need_check")), stat(tr("stat_checklist_done"))))
        AppState.setChecklistScope("all")
        rule.waitForIdle()
        assertEquals(listOf("3", "2/4"), listOf(stat(tr("stat_need_check")), stat(tr("stat_checklist_done"))))
        AppState.saveLocation("Gudang", "", "shelves")
        AppState.toggleChecklistSelectedLocation("L4")
        // The new location follows as L4, and the selection is stored comma-joined. Deleting L4
        // then takes it out of that stored selection.
        awaitDb { settingsDao().get()!!.checklistSelectedLocations == "L2,L4" }
        assertTrue(AppState.deleteLocation("L4"))
        awaitDb { settingsDao().get()!!.checklistSelectedLocations == "L2" }
    }

    @Test fun searchSuggestsUpToFiveAndOpensDocumentsOrTheRefinableResultsPage() {
        // D9 goes into the database before launch, so the start loads six documents.
        runBlocking { AppDatabase.getInstance(context).documentDao().upsertAll(listOf(DocumentEntity("D9", "Akta Lunas 100%", "Lemari C · Rak 3", "folder", "OK", "L3", 0))) }
        launchUnlocked()
        until { AppState.documents.size == 6 }
        val back = { rule.onNodeWithContentDescription(tr("back")).performClick() }
        rule.onNode(hasSetTextAction()).performTextInput("lemari")
        // "lemari" matches all six documents by location, yet only five are suggested.
        assertEquals(5, (docs + "Akta Lunas 100%").count { shows(it) })
        rule.onNodeWithText(tr("see_all_results_for"), substring = true).performClick()
        rule.waitUntil(5_000) { shows("6 ${tr("results_found")}") }
        rule.onNode(hasSetTextAction()).performTextReplacement("pajak")
        assertTrue(shows("1 ${tr("results_found")}"))
        click(docs[2])
        rule.waitUntil(5_000) { shows(tr("document_detail")) }
        // Two backs: from the detail to the results page, then from the results page to home.
        back(); back()

        rule.onNode(hasSetTextAction()).performTextInput("lemari b")
        // "lemari b" narrows the suggestions to the documents kept in Lemari B.
        assertTrue(shows(docs[2]) && shows(docs[4]) && !shows(docs[0]))
        click(docs[4])
        rule.waitUntil(5_000) { shows(tr("document_detail")) && shows(docs[4]) }
        back()

        // The IME action goes straight to the results page, where a query containing a percent
        // sign finds the one document whose name contains it.
        rule.onNode(hasSetTextAction()).apply { performTextInput("100%"); performImeAction() }
        rule.waitUntil(5_000) { shows("1 ${tr("results_found")}") && shows("Akta Lunas 100%") }
    }

    @Test fun notificationsListChecksDueWithinThreeDaysWithDayBadgeAndOpenTheCheck() {
        launchUnlocked()
        rule.onNodeWithContentDescription(tr("notifications_title")).performClick()
        rule.waitUntil(5_000) { shows(tr("home_due_subtitle")) }
        // The checks due within three days are those of docs[1], docs[3] and docs[4], not docs[0];
        // their badges include due_today and 2d.
        assertTrue(shows(docs[1]) && shows(docs[3]) && shows(docs[4]))
        assertFalse(shows(docs[0]))
        assertTrue(shows(tr("due_today")) && shows("2d"))
        click(docs[4])
        rule.waitUntil(5_000) { shows(tr("check_document")) }
        assertTrue(shows(docs[4]) && shows(tr("save_check_result")))
    }
}

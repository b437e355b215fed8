/*
 * Checks AppState's rules against a launched app. Each test changes data through AppState's public
 * calls and asserts the in-memory lists and maps at once. It then polls with awaitDb until Room
 * shows the same result, because the tests treat database writes as landing later. memory and room
 * take snapshots of both sides that can be compared with equals, for the import tests.
 */
package com.fenmetra.app

import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.AppState.ImportSummary
import com.fenmetra.app.data.CheckStatus
import com.fenmetra.app.data.ChecklistEntry
import com.fenmetra.app.data.DocParam
import com.fenmetra.app.data.FieldType
import com.fenmetra.app.data.local.DocParamEntity
import com.fenmetra.app.data.local.DocumentFieldValueEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test

/** The rules AppState's jobs rest on, called directly on a running app, checked in memory and in Room. */
class AppStateRulesTest : AppTest() {
    /**
     * One day in milliseconds: 86,400,000.
     */
    private val day = 24L * 60 * 60 * 1000
    /**
     * Runs a suspend call on the IO dispatcher. Waiting through until first means await then
     * returns at once, with the result or the block's exception.
     */
    private fun <T> onIo(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        until { job.isCompleted }
        return runBlocking { job.await() }
    }

    /**
     * toList and toMap copy each collection, so the snapshot stays fixed while AppState changes
     * afterwards. Field values are copied one level deeper, per document.
     */
    private fun memory() = with(AppState) {
        listOf(locations.toList(), lockStates.toMap(), documents.toList(), docParams.toList(), checklist.toList(),
            checklistStatus.toMap(), fieldValuesByDoc.mapValues { it.value.toMap() })
    }

    /**
     * Field values are compared as a set, so their row order does not matter.
     */
    private fun room() = runBlocking {
        listOf(db.locationDao().getAll(), db.documentDao().getAll(), db.docParamDao().getAll(),
            db.checklistDao().getAll(), db.documentFieldValueDao().getAll().toSet())
    }

    private fun doc(id: String) = AppState.documents.first { it.id == id }

    /**
     * The seeded checks D4, D2 and D5 are due today, today and in two days. The extra hour shows
     * that days count toward zero: two days and an hour ago counts as -2, and three days and an
     * hour ahead as 3. The default window takes 3 days but not 4. A window of 2 drops D6, and a
     * window of -1 keeps only the check more than a day overdue.
     */
    @Test fun dueSoonListsChecksWithinTheWindowOverdueIncludedSoonestFirst() {
        launchOnboarded()
        val now = System.currentTimeMillis()
        AppState.checklist.add(ChecklistEntry("D3", "Faktur", "", now - 2 * day - 3_600_000))
        AppState.checklist.add(ChecklistEntry("D6", "Akta", "", now + 3 * day + 3_600_000))
        AppState.checklist.add(ChecklistEntry("D7", "Polis", "", now + 4 * day + 3_600_000))
        val expected = listOf("D3" to -2, "D4" to 0, "D2" to 0, "D5" to 2, "D6" to 3)
        assertEquals(expected, AppState.dueSoon().map { (e, d) -> e.docId to d })
        assertEquals(expected.dropLast(1), AppState.dueSoon(2).map { (e, d) -> e.docId to d })
        assertEquals(listOf("D3"), AppState.dueSoon(-1).map { it.first.docId })
    }

    @Test fun completingACheckRecordsHistoryAndMovesTheDueDate30DaysOr7Weekly() {
        launchOnboarded()
        AppState.setChecklistStatus("D2", CheckStatus.FOUND)
        val t0 = System.currentTimeMillis()
        // Completing uses the status set just before. The history entry carries FOUND and a time
        // between t0 and now, and the next due date is that time plus 30 days.
        AppState.completeChecklistItem("D2")
        val h = AppState.historyFor("D2").single()
        assertEquals(CheckStatus.FOUND, h.status)
        assertTrue(h.checkedAt in t0..System.currentTimeMillis())
        val due = AppState.checklist.first { it.docId == "D2" }.dueDate
        assertEquals(h.checkedAt + 30 * day, due)
        // Room stores the status as its enum name and the new due date on the checklist row.
        awaitDb {
            checklistHistoryDao().getForDoc("D2").map { it.status to it.checkedAt } == listOf("FOUND" to h.checkedAt) &&
                checklistDao().getAll().first { it.docId == "D2" }.dueDate == due
        }
        // After switching to weekly, the next completion moves the due date by 7 days instead,
        // keeping the DAMAGED status.
        AppState.setChecklistFrequency("weekly")
        AppState.setChecklistStatus("D5", CheckStatus.DAMAGED)
        AppState.completeChecklistItem("D5")
        val h5 = AppState.historyFor("D5").single()
        val due5 = AppState.checklist.first { it.docId == "D5" }.dueDate
        assertEquals(CheckStatus.DAMAGED to h5.checkedAt + 7 * day, h5.status to due5)
        awaitDb {
            checklistHistoryDao().getForDoc("D5").map { it.status } == listOf("DAMAGED") &&
                checklistDao().getAll().first { it.docId == "D5" }.dueDate == due5
        }
    }

    @Test fun saveLocationTakesAFreeIdAfterADeletion() {
        launchOnboarded()
        // The three seeded locations plus these two make 5 rows.
        AppState.saveLocation("Rak Baru", "", "inventory_2")
        AppState.saveLocation("Gudang", "", "shelves")
        awaitDb { locationDao().getAll().size == 5 }
        assertTrue(AppState.deleteLocation("L4"))
        awaitDb { locationDao().getAll().size == 4 }
        // The new location gets L6, one past the highest id, not the freed L4. It starts locked,
        // both in memory and in Room.
        AppState.saveLocation("Brankas", "Laci 1", "lock")
        val ids = listOf("L1", "L2", "L3", "L5", "L6")
        assertEquals(ids, AppState.locations.map { it.id })
        assertEquals("Brankas" to true, AppState.locations.last().name to AppState.lockStates["L6"])
        awaitDb { locationDao().getAll().let { l -> l.map { it.id } == ids && l.last().name == "Brankas" && l.last().locked } }
    }

    @Test fun deleteLocationIsRefusedWhileDocumentsAreInItAndAllowedOnceEmpty() {
        launchOnboarded()
        // L3 still holds a document, so deletion returns false and changes neither memory nor
        // Room.
        assertFalse(AppState.deleteLocation("L3"))
        assertEquals(listOf("L1", "L2", "L3"), AppState.locations.map { it.id })
        assertEquals(5, AppState.documents.size)
        awaitDb { locationDao().getAll().size == 3 }
        // Moving D4 out of L3 empties it. Deletion then succeeds, also drops L3's lock state, and
        // leaves all 5 documents in place.
        AppState.moveDocument("D4", "L2", "Rak 3")
        assertTrue(AppState.deleteLocation("L3"))
        assertEquals(listOf("L1", "L2"), AppState.locations.map { it.id })
        assertFalse("L3" in AppState.lockStates)
        awaitDb { locationDao().getAll().map { it.id } == listOf("L1", "L2") && documentDao().getAll().size == 5 }
    }

    @Test fun documentParametersAreAddedUpdatedAndDeletedWithTheirValues() {
        launchOnboarded()
        // A new parameter is appended as enabled, under the key the call returns.
        val key = AppState.addDocParam("Rak Arsip", "folder", FieldType.NUMBER).key
        assertEquals(DocParam(key, "Rak Arsip", "folder", true, FieldType.NUMBER), AppState.docParams.last())
        awaitDb { docParamDao().getAll().contains(DocParamEntity(key, "Rak Arsip", "folder", true, "NUMBER")) }
        // A blank name keeps the old name, while the icon and type still change.
        AppState.updateDocParam(key, " ", "notes", FieldType.DATE)
        assertEquals(DocParam(key, "Rak Arsip", "notes", true, FieldType.DATE), AppState.docParams.last())
        awaitDb { docParamDao().getAll().contains(DocParamEntity(key, "Rak Arsip", "notes", true, "DATE")) }
        AppState.updateDocParam(key, "Laci", "notes", FieldType.TEXT)
        awaitDb { docParamDao().getAll().contains(DocParamEntity(key, "Laci", "notes", true, "TEXT")) }
        // Two values for the new parameter and one under another key make three rows.
        AppState.setFieldValue("D1", key, "3")
        AppState.setFieldValue("D2", key, "5")
        AppState.setFieldValue("D1", "nomor", "A-1")
        awaitDb { documentFieldValueDao().getAll().size == 3 }
        // Deleting the parameter removes its values from every document. D2 is left with an empty
        // map, and D1 keeps its other value.
        AppState.deleteDocParam(key)
        assertTrue(AppState.docParams.none { it.key == key })
        assertEquals(mapOf("D1" to mapOf("nomor" to "A-1"), "D2" to emptyMap()), AppState.fieldValuesByDoc.mapValues { it.value.toMap() })
        awaitDb {
            docParamDao().getAll().none { it.key == key } &&
                documentFieldValueDao().getAll() == listOf(DocumentFieldValueEntity("D1", "nomor", "A-1"))
        }
    }

    @Test fun moveDocumentSetsTheLocationIdAndPlaceText() {
        launchOnboarded()
        // The stored place text is the location's name, a middle dot, then the given text.
        AppState.moveDocument("D1", "L3", "Rak 9 · Kotak 1")
        // An unknown location id is ignored, so D2 stays in L1.
        AppState.moveDocument("D2", "L9", "Rak 1")
        assertEquals("L3" to "Lemari C · Rak 9 · Kotak 1", doc("D1").let { it.locationId to it.loc })
        assertEquals("L1", doc("D2").locationId)
        awaitDb { documentDao().getAll().first { it.id == "D1" }.let { it.locationId == "L3" && it.loc == "Lemari C · Rak 9 · Kotak 1" } }
    }

    @Test fun exportThenImportOnAFreshInstallRestoresTheData() {
        launchOnboarded()
        // Each change touches a different part of the export: field values, lock state, location
        // details with GPS, and document parameters.
        AppState.setFieldValue("D1", "nomor", "A-17")
        AppState.toggleLock("L1")
        AppState.updateLocationDetails("L2", "Lemari B", "Rak 1-2", "shelves", gpsLat = -6.2, gpsLng = 106.8)
        AppState.addDocParam("Rak Arsip", "folder", FieldType.NUMBER)
        awaitDb {
            documentFieldValueDao().getAll().size == 1 && docParamDao().getAll().size == 7 &&
                locationDao().getAll().let { l -> !l[0].locked && l[1].gpsLng == 106.8 }
        }
        val memory = memory()
        val room = room()
        val json = AppState.exportDataJson()
        // Closing, deleting the database and launching without onboarding gives an empty install.
        closeApp()
        context.deleteDatabase("fenmetra.db")
        launch()
        assertTrue(AppState.documents.isEmpty())
        // Import runs off the main thread and reports the counts 3, 5 and 4. Afterwards both
        // snapshots must equal the ones taken before the export.
        assertEquals(ImportSummary(3, 5, 4), onIo { AppState.importDataJson(json) })
        assertEquals(memory, memory())
        assertEquals(room, room())
    }

    @Test fun importMergesById() {
        launchOnboarded()
        val json = """{"locations": [{"id": "L1", "name": "Lemari Utama", "sub": "", "icon": "inventory_2", "locked": false},
            {"id": "L4", "name": "Brankas", "sub": "", "icon": "lock"}],
            "documents": [{"id": "D1", "name": "Sertifikat Baru", "loc": "Brankas", "icon": "folder", "status": "DUE", "locationId": "L4"},
            {"id": "D9", "name": "Akta", "loc": "Brankas", "icon": "folder", "status": "OK", "locationId": "L4"}]}"""
        // L1 and D1 already exist and are replaced; L4 and D9 are new. The summary counts two
        // locations and two documents, and zero for the checklist part, which the file leaves out.
        assertEquals(ImportSummary(2, 2, 0), onIo { AppState.importDataJson(json) })
        assertEquals(listOf("L1", "L2", "L3", "L4"), AppState.locations.map { it.id })
        assertEquals(listOf("Lemari Utama", false), listOf(AppState.locations[0].name, AppState.lockStates["L1"]))
        // A replaced document keeps its place in the list and the new one goes last. D2 is not in
        // the file and stays unchanged, as do the 4 checks.
        assertEquals(listOf("D5", "D4", "D3", "D2", "D1", "D9"), AppState.documents.map { it.id })
        assertEquals(listOf("Sertifikat Baru", "L4", "Kontrak Sewa Ruko 2024"), listOf(doc("D1").name, doc("D1").locationId, doc("D2").name))
        assertEquals(4, AppState.checklist.size)
        awaitDb {
            locationDao().getAll().map { it.name } == listOf("Lemari Utama", "Lemari B", "Lemari C", "Brankas") &&
                documentDao().getAll().associate { it.id to it.name }.let { it.size == 6 && it["D1"] == "Sertifikat Baru" && it["D2"] == "Kontrak Sewa Ruko 2024" }
        }
    }

    @Test fun importOfMalformedJsonOrAnUnknownStatusReturnsNullAndAppliesNothing() {
        launchOnboarded()
        // Builds an otherwise well-formed file with one chosen status in each section. Rejecting
        // it shows that the whole file is refused, not only the bad row.
        fun file(docStatus: String, checkStatus: String) = """{"locations": [{"id": "L1", "name": "Ganti", "sub": "", "icon": "x"}],
            "documents": [{"id": "D9", "name": "Baru", "loc": "", "icon": "x", "status": "$docStatus", "locationId": "L1"}],
            "checklist": [{"docId": "D9", "name": "Baru", "loc": "", "status": "$checkStatus", "dueDate": 1}]}"""
        val memory = memory()
        val room = room()
        // Four rejected inputs: cut-off JSON, a top-level array, an unknown document status and an
        // unknown check status. The input text doubles as the assert message.
        listOf("""{"locations": [""", "[]", file("LOST", "FOUND"), file("OK", "DONE")).forEach {
            assertNull(it, onIo { AppState.importDataJson(it) })
        }
        // Nothing was applied, not even the valid location row in the rejected files.
        assertEquals(memory, memory())
        assertEquals(room, room())
    }
}

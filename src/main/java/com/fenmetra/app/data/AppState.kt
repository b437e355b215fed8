package com.fenmetra.app.data

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import com.fenmetra.app.data.local.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AppState {

    // ── Locations ──────────────────────────────────────────────────────────
    val locations = mutableStateListOf<LocationItem>()
    val lockStates = mutableStateMapOf<String, Boolean>()

    suspend fun addOrUpdateLocation(loc: LocationItem, initiallyLocked: Boolean) {
        db.locationDao().insert(loc.toEntity())
        loadFromDb()
        // Deprecated locations skip document locking.
        if (!loc.isDeprecated) lockLocationDocuments(loc.id, initiallyLocked)
    }

    suspend fun deleteLocation(id: String) {
        withContext(Dispatchers.IO) {
            db.locationDao().delete(id)
        }
    }

    suspend fun setLocationDeprecated(id: String, deprecated: Boolean) {
        // An unknown id does nothing; the row is rewritten from the in-memory copy.
        val loc = locations.find { it.id == id } ?: return
        db.locationDao().insert(loc.copy(isDeprecated = deprecated).toEntity())
        loadFromDb()
    }

    // ── Documents ──────────────────────────────────────────────────────────
    val documents = mutableStateListOf<DocumentItem>()

    // ── Photos ─────────────────────────────────────────────────────────────
    val photosByDoc = mutableStateMapOf<String, MutableList<PhotoRecord>>()

    // ── Checklist ──────────────────────────────────────────────────────────
    val checklist = mutableStateListOf<ChecklistEntry>()
    val checklistStatus = mutableStateMapOf<String, CheckStatus>()
    val checklistHistory = mutableStateMapOf<String, MutableList<String>>()

    // ── Fields ─────────────────────────────────────────────────────────────
    val docParams = mutableStateListOf<DocParam>()
    val fieldValuesByDoc = mutableStateMapOf<String, MutableMap<String, String>>()

    // ── Import ─────────────────────────────────────────────────────────────
    suspend fun importDataJson(
        newLocations: List<LocationItem>,
        newLockStates: Map<String, Boolean>,
        newDocuments: List<DocumentItem>,
        newDocParams: List<DocParam>,
        newChecklist: List<ChecklistEntry>,
        newChecklistStatus: Map<String, CheckStatus>,
        newFieldValues: List<Triple<String, String, String>> // docId, paramId, value
    ) {
        // Replaces every in-memory collection on the main thread, so observers never see a mix of
        // old and imported data.
        withContext(Dispatchers.Main) {
            // Sovrascrivo tutto in memoria
            locations.clear(); locations.addAll(newLocations)

            lockStates.clear(); lockStates.putAll(newLockStates)

            documents.clear(); documents.addAll(newDocuments)
            docParams.clear(); docParams.addAll(newDocParams)

            checklist.clear(); checklist.addAll(newChecklist)
            checklistStatus.clear(); checklistStatus.putAll(newChecklistStatus)

            // reset photo cache
            photosByDoc.clear()
            checklistHistory.clear()

            // init liste per doc (foto + history)
            for (d in newDocuments) {
                // Photo and history caches are not imported; each imported document starts with
                // empty lists.
                photosByDoc[d.id] = mutableStateListOf()
                checklistHistory[d.id] = mutableStateListOf()
            }

            // fieldValues
            fieldValuesByDoc.clear()
            // Every imported document gets a map even with no values; getOrPut also adds maps for
            // ids not among the documents, and a repeated (docId, paramId) keeps the last value.
            for (d in newDocuments) fieldValuesByDoc[d.id] = mutableStateMapOf()
            for ((docId, paramId, v) in newFieldValues) {
                fieldValuesByDoc.getOrPut(docId) { mutableStateMapOf() }[paramId] = v
            }
        }
    }

    // ── Startup (DB) ───────────────────────────────────────────────────────
    lateinit var db: AppDatabase

    fun init() {
        CoroutineScope(Dispatchers.IO).launch {
            // Seeding comes before the flag is set, so a run that stops before markSeeded seeds
            // again on the next start.
            if (!hasSeededBefore()) {
                seedBaseline()
                markSeeded()
            }
            loadFromDb()
            // isReady turns true only after the first load finishes.
            withContext(Dispatchers.Main) { isReady.value = true }
        }
    }

    fun installSampleData() {
        // Not guarded by the seeded flag, so each call seeds sample content again.
        CoroutineScope(Dispatchers.IO).launch {
            seedSampleContent()
            loadFromDb()
        }
    }
}

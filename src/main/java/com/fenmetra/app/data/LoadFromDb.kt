/*
 * Rebuilds the in-memory AppState collections and values from rows read out of the database,
 * converting each row into its UI-side item. Each collection is cleared before it is refilled, so
 * calling this again replaces earlier data rather than appending to it. Status and type strings
 * are turned back into enums by name. The per-document photo, history and field-value maps are
 * built after the documents list, because they are first seeded from it.
 */
package com.fenmetra.app.data

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import com.fenmetra.app.data.local.ChecklistEntity
import com.fenmetra.app.data.local.ChecklistHistoryEntity
import com.fenmetra.app.data.local.DocParamEntity
import com.fenmetra.app.data.local.DocumentEntity
import com.fenmetra.app.data.local.DocumentFieldValueEntity
import com.fenmetra.app.data.local.DocumentPhotoEntity
import com.fenmetra.app.data.local.LocationEntity
import com.fenmetra.app.data.local.ProfileEntity
import com.fenmetra.app.data.local.SettingsEntity

/** Replaces the in-memory state of [AppState] with the given database rows. */
internal fun loadFromDb(
    locEntities: List<LocationEntity>,
    docEntities: List<DocumentEntity>,
    checklistEntities: List<ChecklistEntity>,
    paramEntities: List<DocParamEntity>,
    profileEntity: ProfileEntity?,
    settingsEntity: SettingsEntity?,
    photoEntities: List<DocumentPhotoEntity>,
    historyEntities: List<ChecklistHistoryEntity>,
    fieldValueEntities: List<DocumentFieldValueEntity>,
) {
    AppState.locations.clear()
    AppState.locations.addAll(locEntities.map {
        LocationItem(it.id, it.name, it.sub, it.icon, it.pin, it.address, it.contactPhone, it.picName, it.gpsLat, it.gpsLng)
    })
    // Lock states are keyed by location id; if two rows share an id, the later row's value wins.
    AppState.lockStates.clear()
    locEntities.forEach { AppState.lockStates[it.id] = it.locked }

    AppState.documents.clear()
    AppState.documents.addAll(docEntities.map {
        // valueOf throws if a stored status string is not an exact enum name, which stops the load
        // and leaves the collections after this point untouched.
        DocumentItem(it.id, it.name, it.loc, it.icon, DocStatus.valueOf(it.status), it.locationId, it.createdAt)
    })

    AppState.checklist.clear()
    AppState.checklist.addAll(checklistEntities.map {
        ChecklistEntry(it.docId, it.name, it.loc, it.dueDate)
    })
    AppState.checklistStatus.clear()
    checklistEntities.forEach { AppState.checklistStatus[it.docId] = CheckStatus.valueOf(it.status) }

    AppState.docParams.clear()
    AppState.docParams.addAll(paramEntities.map {
        DocParam(it.key, it.label, it.icon, it.active, FieldType.valueOf(it.type))
    })

    // A null profile or settings row leaves the current values as they are instead of resetting
    // them.
    if (profileEntity != null) {
        AppState.profile.value = ProfileData(
            profileEntity.name, profileEntity.email, profileEntity.phone,
            profileEntity.language, profileEntity.notif, profileEntity.theme
        )
        AppState.pin.value = profileEntity.pin
    }

    if (settingsEntity != null) {
        AppState.checklistFrequency.value = settingsEntity.checklistFrequency
        AppState.checklistScope.value = settingsEntity.checklistScope
        AppState.checklistSelectedLocations.clear()
        // Reverses the comma join used by persistSettings: "a,,b" splits to ["a","","b"] and is
        // filtered to ["a","b"], and an empty string gives no entries.
        AppState.checklistSelectedLocations.addAll(settingsEntity.checklistSelectedLocations.split(",").filter { it.isNotBlank() })
    }

    AppState.photosByDoc.clear()
    // Every document is seeded with an empty list, so documents with no photos still have an
    // entry; photos whose docId matches no document get their own list through getOrPut.
    AppState.documents.forEach { AppState.photosByDoc[it.id] = mutableStateListOf() }
    photoEntities.forEach { e ->
        AppState.photosByDoc.getOrPut(e.docId) { mutableStateListOf() }.add(
            PhotoRef(e.id, e.docId, e.uri, e.type, e.addedAt)
        )
    }

    AppState.checklistHistory.clear()
    AppState.documents.forEach { AppState.checklistHistory[it.id] = mutableStateListOf() }
    // History entries keep the order in which the rows are given.
    historyEntities.forEach { h ->
        AppState.checklistHistory.getOrPut(h.docId) { mutableStateListOf() }.add(
            ChecklistHistoryEntry(h.docId, CheckStatus.valueOf(h.status), h.checkedAt)
        )
    }

    AppState.fieldValuesByDoc.clear()
    AppState.documents.forEach { AppState.fieldValuesByDoc[it.id] = mutableStateMapOf() }
    // If a document has two rows with the same paramKey, the later row's value overwrites the
    // earlier one.
    fieldValueEntities.forEach { fv ->
        AppState.fieldValuesByDoc.getOrPut(fv.docId) { mutableStateMapOf() }[fv.paramKey] = fv.value
    }
}

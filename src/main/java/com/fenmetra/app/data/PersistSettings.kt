package com.fenmetra.app.data

import com.fenmetra.app.data.local.SettingsEntity

/** Stores the current checklist settings in the single settings row. */
internal suspend fun persistSettings() {
    // Ids are comma-joined and split back in loadFromDb, so they must not contain commas.
    AppState.db.settingsDao().upsert(SettingsEntity(
        id = 0,
        checklistFrequency = AppState.checklistFrequency.value,
        checklistScope = AppState.checklistScope.value,
        checklistSelectedLocations = AppState.checklistSelectedLocations.joinToString(",")
    ))
}

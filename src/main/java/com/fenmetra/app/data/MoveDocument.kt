package com.fenmetra.app.data

/** Persists a location assignment change for an existing document row. */
internal suspend fun moveDocument(docId: String, newLoc: String, newLemariId: String) {
    // Only the database row changes here; AppState.documents is not updated.
    AppState.db.documentDao().updateLocationAndId(docId, newLoc, newLemariId)
}

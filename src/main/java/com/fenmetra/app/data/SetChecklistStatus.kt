package com.fenmetra.app.data

/** Persists checklist outcome for a document row. */
internal suspend fun setChecklistStatus(docId: String, status: CheckStatus) {
    // The enum name is stored, and loadFromDb reads it back with CheckStatus.valueOf.
    AppState.db.checklistDao().updateStatus(docId, status.name)
}

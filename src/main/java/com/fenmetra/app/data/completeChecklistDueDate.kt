package com.fenmetra.app.data

/** Only advances the due date */
    suspend fun completeChecklistDueDate(docId: String, newDueDate: Long) {
        // Writes no history row; completeChecklistRecord logs the completion.
        AppState.db.checklistDao().updateDueDate(docId, newDueDate)
    }

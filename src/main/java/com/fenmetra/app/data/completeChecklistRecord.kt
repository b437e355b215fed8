package com.fenmetra.app.data

import com.fenmetra.app.data.local.ChecklistHistoryEntity

/** Logs a completion record in the checklist history */
    suspend fun completeChecklistRecord(docId: String, checkedStatus: CheckStatus, checkedAt: Long) {
        // Only appends a history row; the due date is advanced separately by
        // completeChecklistDueDate.
        AppState.db.checklistHistoryDao().insert(
            ChecklistHistoryEntity(docId = docId, status = checkedStatus.name, checkedAt = checkedAt)
        )
    }

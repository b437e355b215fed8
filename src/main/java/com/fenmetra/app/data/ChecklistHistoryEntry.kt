/*
 * Records which status a document received and when, as a Long.
 */
package com.fenmetra.app.data

data class ChecklistHistoryEntry(
    val docId: String,
    val status: CheckStatus,
    val checkedAt: Long
)

/*
 * Holds one checklist row per document, keyed by docId, with a due date as a Long.
 */
package com.fenmetra.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "checklist")
data class ChecklistEntity(
    @PrimaryKey val docId: String,
    val name: String,
    val loc: String,
    val status: String,
    val dueDate: Long
)

/*
 * Records one status entry per insert, ordered by checkedAt.
 */
package com.fenmetra.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "checklist_history")
data class ChecklistHistoryEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val docId: String,
    val status: String,
    val checkedAt: Long
)

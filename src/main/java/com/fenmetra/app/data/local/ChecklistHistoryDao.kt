/*
 * Appends status history entries and reads or clears them per document.
 */
package com.fenmetra.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface ChecklistHistoryDao {
    @Insert
    suspend fun insert(entry: ChecklistHistoryEntity)

    /**
     * Newest first, so the first element is the latest recorded status.
     */
    @Query("SELECT * FROM checklist_history WHERE docId = :docId ORDER BY checkedAt DESC")
    suspend fun getForDoc(docId: String): List<ChecklistHistoryEntity>

    @Query("SELECT * FROM checklist_history")
    suspend fun getAll(): List<ChecklistHistoryEntity>

    @Query("DELETE FROM checklist_history WHERE docId = :docId")
    suspend fun deleteForDoc(docId: String)
}

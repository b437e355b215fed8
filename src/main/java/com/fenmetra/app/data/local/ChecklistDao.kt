/*
 * Reads and edits checklist rows keyed by docId. Each single-column update changes nothing when no
 * row has that docId.
 */
package com.fenmetra.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ChecklistDao {
    @Query("SELECT * FROM checklist ORDER BY name")
    suspend fun getAll(): List<ChecklistEntity>

    /**
     * REPLACE deletes any existing row with the same docId and inserts the new one, so every
     * column is overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<ChecklistEntity>)

    @Query("UPDATE checklist SET status = :status WHERE docId = :docId")
    suspend fun updateStatus(docId: String, status: String)

    @Query("UPDATE checklist SET dueDate = :dueDate WHERE docId = :docId")
    suspend fun updateDueDate(docId: String, dueDate: Long)

    @Query("UPDATE checklist SET loc = :loc WHERE docId = :docId")
    suspend fun updateLoc(docId: String, loc: String)

    /**
     * Leaves checklist_history rows for the same docId in place; those are cleared through
     * ChecklistHistoryDao.deleteForDoc.
     */
    @Query("DELETE FROM checklist WHERE docId = :docId")
    suspend fun delete(docId: String)
}

/*
 * Stores documents keyed by id and lists them newest first by createdAt. Upserts replace whole
 * rows, and each update touches only the named columns.
 */
package com.fenmetra.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DocumentDao {
    @Query("SELECT * FROM documents ORDER BY createdAt DESC")
    suspend fun getAll(): List<DocumentEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: DocumentEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<DocumentEntity>)

    /**
     * Changes loc alone and leaves locationId untouched, so the two can diverge;
     * updateLocationAndId sets both together.
     */
    @Query("UPDATE documents SET loc = :loc WHERE id = :id")
    suspend fun updateLocation(id: String, loc: String)

    @Query("UPDATE documents SET loc = :loc, locationId = :locationId WHERE id = :id")
    suspend fun updateLocationAndId(id: String, loc: String, locationId: String)

    /**
     * Removes only the documents row, not its checklist, field-value or photo rows.
     */
    @Query("DELETE FROM documents WHERE id = :id")
    suspend fun deleteById(id: String)
}

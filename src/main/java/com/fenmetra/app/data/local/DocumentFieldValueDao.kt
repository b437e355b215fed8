/*
 * Stores one value per document per parameter. Upserts replace an existing pair's value.
 */
package com.fenmetra.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DocumentFieldValueDao {
    @Query("SELECT * FROM document_field_values")
    suspend fun getAll(): List<DocumentFieldValueEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: DocumentFieldValueEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<DocumentFieldValueEntity>)

    /**
     * Removes this parameter's values across all documents at once, as done when its definition in
     * doc_params is deleted.
     */
    @Query("DELETE FROM document_field_values WHERE paramKey = :paramKey")
    suspend fun deleteForParam(paramKey: String)
}

/*
 * Adds, lists and removes photos attached to documents, newest first per document.
 */
package com.fenmetra.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface DocumentPhotoDao {
    /**
     * Returns the new row id, which delete later takes to remove that single photo.
     */
    @Insert
    suspend fun insert(photo: DocumentPhotoEntity): Long

    @Query("SELECT * FROM document_photos WHERE docId = :docId ORDER BY addedAt DESC")
    suspend fun getForDoc(docId: String): List<DocumentPhotoEntity>

    @Query("SELECT * FROM document_photos")
    suspend fun getAll(): List<DocumentPhotoEntity>

    @Query("DELETE FROM document_photos WHERE id = :id")
    suspend fun delete(id: Long)
}

/*
 * Manages the document parameter definitions, keyed by key. Listings are sorted by label, and
 * REPLACE inserts overwrite a whole row that has a matching key.
 */
package com.fenmetra.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DocParamDao {
    @Query("SELECT * FROM doc_params ORDER BY label")
    suspend fun getAll(): List<DocParamEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: DocParamEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<DocParamEntity>)

    /**
     * Toggles only the active flag and leaves label, icon and type as they are. A key with no row
     * updates nothing.
     */
    @Query("UPDATE doc_params SET active = :active WHERE key = :key")
    suspend fun updateActive(key: String, active: Boolean)

    @Query("UPDATE doc_params SET label = :label, icon = :icon, type = :type WHERE key = :key")
    suspend fun updateDetails(key: String, label: String, icon: String, type: String)

    /**
     * Values stored for this key in document_field_values are not removed here;
     * DocumentFieldValueDao.deleteForParam clears them.
     */
    @Query("DELETE FROM doc_params WHERE key = :key")
    suspend fun delete(key: String)
}

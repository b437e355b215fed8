/*
 * Stores and reads the single app settings row.
 */
package com.fenmetra.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

// ── App Settings (single row, id = 0) ────────────────────────────────────────

@Dao
interface SettingsDao {
    /**
     * Writes the row under whatever id the entity carries, but get reads only id 0.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(settings: SettingsEntity)

    /**
     * Returns null until settings with id 0 have been upserted.
     */
    @Query("SELECT * FROM app_settings WHERE id = 0")
    suspend fun get(): SettingsEntity?
}

/*
 * Stores and reads the single profile row.
 */
package com.fenmetra.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

// ── Profile (single row, id = 0) ─────────────────────────────────────────────

@Dao
interface ProfileDao {
    /**
     * Writes the row under whatever id the entity carries, but get reads only id 0.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(profile: ProfileEntity)

    /**
     * Returns null until a profile with id 0 has been upserted.
     */
    @Query("SELECT * FROM profiles WHERE id = 0")
    suspend fun get(): ProfileEntity?
}

/*
 * Reads and writes the locations table. upsert and upsertAll write whole rows, while updateLocked
 * and updateDetails change chosen columns of an existing row and do nothing when no row has the
 * given id.
 */
package com.fenmetra.app.data.local

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

// OnConflictStrategy.REPLACE → INSERT OR REPLACE INTO the table.
@Dao
interface LocationDao {
    /**
     * A conflict on id replaces the old row entirely, so every field, locked included, comes from
     * the new entity.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(item: LocationEntity)

    /**
     * id is a String, so ordering is textual: "10" sorts before "9".
     */
    @Query("SELECT * FROM locations ORDER BY id ASC")
    suspend fun getAll(): List<LocationEntity>

    @Query("DELETE FROM locations WHERE id = :id")
    suspend fun delete(id: String)

    /**
     * Touches only the locked column, leaving the other details as they are.
     */
    @Query("UPDATE locations SET locked = :locked WHERE id = :id")
    suspend fun updateLocked(id: String, locked: Boolean)

    /**
     * Rewrites every column except id and locked; passing null for gpsLat or gpsLng clears the
     * stored coordinate.
     */
    @Query("UPDATE locations SET name=:name, sub=:sub, icon=:icon, pin=:pin, address=:address, contactPhone=:contactPhone, picName=:picName, gpsLat=:gpsLat, gpsLng=:gpsLng WHERE id=:id")
    suspend fun updateDetails(id: String, name: String, sub: String, icon: String, pin: String,
        address: String, contactPhone: String, picName: String, gpsLat: Double?, gpsLng: Double?)

    /**
     * If the list repeats an id, the later entry replaces the earlier one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(items: List<LocationEntity>)
}

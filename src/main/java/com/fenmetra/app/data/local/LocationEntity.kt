/*
 * One row per location, keyed by a string id that the caller supplies.
 */
package com.fenmetra.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The text fields after locked default to empty strings, while gpsLat and gpsLng default to null.
 */
@Entity(tableName = "locations")
data class LocationEntity(
    @PrimaryKey val id: String,
    val name: String,
    val sub: String,
    val icon: String,
    val locked: Boolean,
    val pin: String = "",
    val address: String = "",
    val contactPhone: String = "",
    val picName: String = "",
    val gpsLat: Double? = null,
    val gpsLng: Double? = null,
)

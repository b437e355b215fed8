/*
 * Holds the checklist settings as a single row.
 */
package com.fenmetra.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at its default of 0 targets the row that SettingsDao.get reads.
 */
@Entity(tableName = "app_settings")
data class SettingsEntity(
    @PrimaryKey val id: Int = 0,
    val checklistFrequency: String,
    val checklistScope: String,
    val checklistSelectedLocations: String,
)

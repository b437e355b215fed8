/*
 * Holds the profile as a single row.
 */
package com.fenmetra.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving id at its default of 0 targets the row that ProfileDao.get reads.
 */
@Entity(tableName = "profiles")
data class ProfileEntity(
    @PrimaryKey val id: Int = 0,
    val name: String,
    val email: String,
    val phone: String,
    val language: String,
    val notif: Boolean,
    val theme: String,
    val pin: String,
)

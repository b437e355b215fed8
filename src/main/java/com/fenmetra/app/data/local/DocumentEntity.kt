/*
 * Holds one document, with both a loc string and a locationId, and a creation time used for
 * ordering.
 */
package com.fenmetra.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "documents")
data class DocumentEntity(
    @PrimaryKey val id: String,
    val name: String,
    val loc: String,
    val icon: String,
    val status: String,
    val locationId: String,
    val createdAt: Long
)

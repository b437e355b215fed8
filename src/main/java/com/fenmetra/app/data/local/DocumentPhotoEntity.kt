package com.fenmetra.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

// Only the photo's URI string is stored, not the image data.
@Entity(tableName = "document_photos")
data class DocumentPhotoEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val docId: String,
    val uri: String,
    val type: String,
    val addedAt: Long,
)

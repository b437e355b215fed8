/*
 * Inserts a photo row for a document, then on the main thread swaps the placeholder entry in the
 * UI list for a copy carrying the new row id.
 */
package com.fenmetra.app.data

import androidx.compose.runtime.snapshots.SnapshotStateList

import com.fenmetra.app.data.local.DocumentPhotoEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addPhoto(docId: String, uri: String, type: String, createdAt: Long,
                       list: SnapshotStateList<PhotoRef>, tempRef: PhotoRef) {
        val newId = AppState.db.documentPhotoDao().insert(
            DocumentPhotoEntity(docId = docId, uri = uri, type = type, addedAt = createdAt)
        )
        // Replace the temporary entry with one carrying the database id
        withContext(Dispatchers.Main) {
            // If tempRef is no longer in the list, idx is -1 and the new id is not applied to any
            // entry.
            val idx = list.indexOf(tempRef)
            if (idx >= 0) list[idx] = tempRef.copy(id = newId)
        }
    }

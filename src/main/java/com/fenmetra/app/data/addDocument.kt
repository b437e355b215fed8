package com.fenmetra.app.data

import com.fenmetra.app.data.local.DocumentEntity

/**
 * Stores a document under the given id.
 */
    suspend fun addDocument(newId: String, item: DocumentItem, createdAt: Long) {
        // Upsert replaces an existing document with this id; status is saved by enum name.
        AppState.db.documentDao().upsert(
            DocumentEntity(newId, item.name, item.loc, item.icon, item.status.name, item.locationId, createdAt)
        )
    }

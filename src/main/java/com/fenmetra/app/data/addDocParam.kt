/*
 * Upserts a DocParam under key, storing its type by enum name; reusing a key overwrites the row.
 */
package com.fenmetra.app.data

import com.fenmetra.app.data.local.DocParamEntity

suspend fun addDocParam(key: String, item: DocParam) {
        AppState.db.docParamDao().upsert(
            DocParamEntity(key, item.label, item.icon, item.active, item.type.name)
        )
    }

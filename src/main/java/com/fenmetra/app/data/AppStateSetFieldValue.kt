/*
 * Writes one field value for a document, keyed by document id and parameter key, by passing a new
 * entity to the database DAO's upsert.
 */
package com.fenmetra.app.data

import com.fenmetra.app.data.local.DocumentFieldValueEntity

suspend fun setFieldValue(docId: String, paramKey: String, value: String) = AppState.db.documentFieldValueDao()
        .upsert(DocumentFieldValueEntity(docId, paramKey, value))

/*
 * The composite key of docId and paramKey allows only one value per document and parameter.
 */
package com.fenmetra.app.data.local

import androidx.room.Entity

@Entity(tableName = "document_field_values", primaryKeys = ["docId", "paramKey"])
data class DocumentFieldValueEntity(
    val docId: String,
    val paramKey: String,
    val value: String
)

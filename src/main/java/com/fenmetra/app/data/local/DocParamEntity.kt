/*
 * Defines one document parameter whose active flag can be switched without deleting it.
 */
package com.fenmetra.app.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "doc_params")
data class DocParamEntity(
    @PrimaryKey val key: String,
    val label: String,
    val icon: String,
    val active: Boolean,
    val type: String
)

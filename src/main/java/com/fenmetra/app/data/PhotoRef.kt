/*
 * Immutable photo record linked to a document through docId, with its own Long id.
 */
package com.fenmetra.app.data

data class PhotoRef(val id: Long, val docId: String, val uri: String, val type: String, val createdAt: Long)

/*
 * Document record in which only name, loc and status can be reassigned after creation.
 */
package com.fenmetra.app.data

data class DocumentItem(
    val id: String,
    var name: String,
    var loc: String,
    val icon: String,
    var status: DocStatus,
    val locationId: String,
    val createdAt: Long
)

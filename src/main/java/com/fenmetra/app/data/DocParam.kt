/*
 * In a document parameter only active is mutable, and type defaults to TEXT.
 */
package com.fenmetra.app.data

data class DocParam(
    val key:    String,
    val label:  String,
    val icon:   String,
    var active: Boolean,
    val type:   FieldType = FieldType.TEXT
)

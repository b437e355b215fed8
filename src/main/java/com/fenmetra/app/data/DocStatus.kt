/*
 * Three statuses a document can have: OK, DUE or MISSING.
 */
package com.fenmetra.app.data

enum class DocStatus {
    OK,
    DUE,
    MISSING
}

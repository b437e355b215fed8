/*
 * Four states that a checklist check can record, starting from PENDING.
 */
package com.fenmetra.app.data

enum class CheckStatus {
    PENDING,
    FOUND,
    DAMAGED,
    MISSING
}

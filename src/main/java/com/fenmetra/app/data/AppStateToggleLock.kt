/*
 * Writes the opposite of the caller's current lock flag, so true stores false.
 */
package com.fenmetra.app.data

suspend fun toggleLock(id: String, current: Boolean) = AppState.db.locationDao().updateLocked(id, !current)

/*
 * Stores only the active flag of the given DocParam under the separate key argument.
 */
package com.fenmetra.app.data

suspend fun toggleDocParam(key: String, updated: DocParam) = AppState.db.docParamDao().updateActive(key, updated.active)

/*
 * Wipes every table, reseeds baseline data and reloads state, then locks the app and resets PIN
 * entry on the main thread.
 */
package com.fenmetra.app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearAllData() {
        AppState.db.clearAllTables()
        AppState.seedBaseline()
        AppState.loadFromDb()
        withContext(Dispatchers.Main) {
            AppState.appLocked.value  = true
            AppState.pinInput.value   = ""
            AppState.pinError.value   = false
        }
    }

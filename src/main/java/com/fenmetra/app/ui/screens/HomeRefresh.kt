/*
 * Raises a refreshing flag around a reload of the shared app state.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.runtime.MutableState
import com.fenmetra.app.data.AppState

private suspend fun reloadHomeData(isRefreshing: MutableState<Boolean>) {
    isRefreshing.value = true
    AppState.reload()
    // If reload throws, this line is skipped and the flag stays true.
    isRefreshing.value = false
}

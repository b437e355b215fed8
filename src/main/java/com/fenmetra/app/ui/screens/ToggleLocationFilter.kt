package com.fenmetra.app.ui.screens

import androidx.compose.runtime.MutableState
import com.fenmetra.app.data.LocationItem

/**
 * Location filter-chip toggle: clears the filter when the chip is active,
 * otherwise filters by the chip's location id.
 */
internal class ToggleLocationFilter(
    private val active: Boolean,
    private val item: LocationItem,
    private val locationFilter: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        // Null means no location filter, so tapping the active chip clears it instead of
        // reapplying its id.
        locationFilter.value = if (active) null else item.id
    }
}

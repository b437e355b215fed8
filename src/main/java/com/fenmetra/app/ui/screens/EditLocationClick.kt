package com.fenmetra.app.ui.screens

import com.fenmetra.app.data.LocationItem

/** Edit-location row click: opens the editor for the given location's id. */
internal class EditLocationClick(
    private val onOpenEditLokasi: (String) -> Unit,
    private val item: LocationItem
) : () -> Unit {
    override fun invoke() {
        // Only the id is passed on, not the LocationItem itself.
        onOpenEditLokasi(item.id)
    }
}

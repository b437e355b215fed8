/*
 * Describes one bottom navigation entry by its route, label key and icon key.
 */
package com.fenmetra.app.ui.components

data class BottomNavItem(
    val route: String,
    val labelKey: String,
    val iconKey: String,
)

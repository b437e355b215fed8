package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Builds the destination content for this route. The back stack entry is ignored, because this
 * screen reads no arguments.
 */
internal fun NavRoute23(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ScrollableScreen {
        NavRoute23Content(navController)
    }
}

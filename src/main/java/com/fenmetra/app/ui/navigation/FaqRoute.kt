/*
 * Builds the FAQ destination's content inside ScrollableScreen, where going back pops the back
 * stack.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fenmetra.app.ui.screens.FaqScreen

internal fun FaqRoute(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ScrollableScreen {
        // The back lambda is remembered per navController, so every recomposition passes the same
        // instance.
        FaqScreen(
            onBack = remember(navController) { { navController.popBackStack() } }
        )
    }
}

/*
 * Navigation-graph entry for LokasiSettingsScreen; it reads no route arguments and wraps the
 * settings content in ScrollableScreen.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class LokasiSettingsDestination(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A new content object is built each time this lambda runs and is invoked at once.
        ScrollableScreen { LokasiSettingsContent(navController)() }
    }
}

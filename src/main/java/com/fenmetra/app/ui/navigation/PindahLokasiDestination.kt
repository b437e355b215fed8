/*
 * Navigation-graph entry that reads docId from the back-stack entry's arguments and shows the
 * PindahLokasi content inside ScrollableScreen.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class PindahLokasiDestination(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing bundle or key becomes an empty string, so the content never gets null.
        val docId = backStackEntry.arguments?.getString("docId") ?: ""
        ScrollableScreen { PindahLokasiContent(docId, navController)() }
    }
}

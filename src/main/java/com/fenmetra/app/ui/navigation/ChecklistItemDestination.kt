/*
 * Navigation-graph entry for a checklist item: pulls docId from the back-stack entry and hosts the
 * item content in ScrollableScreen.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ChecklistItemDestination(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // Absent arguments or key fall back to an empty docId, which is passed on as is.
        val docId = backStackEntry.arguments?.getString("docId") ?: ""
        ScrollableScreen { ChecklistItemContent(docId, navController)() }
    }
}

/*
 * Navigation-graph entry that reads the docId argument from the back-stack entry and shows the
 * history content inside ScrollableScreen.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ChecklistHistoryDestination(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing arguments bundle or docId key yields an empty string rather than null.
        val docId = backStackEntry.arguments?.getString("docId") ?: ""
        ScrollableScreen { ChecklistHistoryContent(docId, navController)() }
    }
}

/*
 * Supplies the notification destination's content. Back pops the stack, and opening a checklist
 * item navigates to checklistItem/<id>.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fenmetra.app.ui.screens.NotificationScreen

internal fun NotificationRoute(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    ScrollableScreen {
        // Both lambdas are remembered against navController, so they keep their identity across
        // recompositions until the controller changes.
        NotificationScreen(
            onBack = remember(navController) { { navController.popBackStack() } },
            onOpenChecklistItem = remember(navController) { { id: String -> navController.navigate("checklistItem/$id") } }
        )
    }
}

/*
 * Shows EditKontakScreen as a navigation destination inside ScrollableScreen; when the screen
 * calls onDone, the top back-stack entry is popped, so control returns to the destination that
 * navigated here.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fenmetra.app.ui.screens.EditKontakScreen

class EditKontakDestination(private val navController: NavHostController) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ScrollableScreen {
            EditKontakScreen(
            onDone = { navController.popBackStack() }
        )
        }
    }
}

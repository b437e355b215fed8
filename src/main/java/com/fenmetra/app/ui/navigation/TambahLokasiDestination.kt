/*
 * Shows TambahLokasiScreen as a navigation destination inside ScrollableScreen. Once the screen
 * reports a save through onSaved, the top back-stack entry is popped, returning the user to the
 * previous destination.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fenmetra.app.ui.screens.TambahLokasiScreen

class TambahLokasiDestination(private val navController: NavHostController) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        ScrollableScreen {
            TambahLokasiScreen(
            onSaved = { navController.popBackStack() }
        )
        }
    }
}

/*
 * Shows EditLokasiScreen inside ScrollableScreen for one location, whose id comes from the
 * navigation route. Finishing pops this entry off the back stack, while opening a document
 * navigates to its detail route.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fenmetra.app.ui.screens.EditLokasiScreen

class EditLokasiDestination(private val navController: NavHostController) {
    @Composable
    fun Content(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        // A missing argument bundle or missing locationId gives an empty id instead of null.
        val locationId = backStackEntry.arguments?.getString("locationId") ?: ""
        ScrollableScreen {
            // Opening one of its documents pushes detail/<docId> on top, so this edit entry stays
            // beneath it.
            EditLokasiScreen(
            locationId = locationId,
            onDone = { navController.popBackStack() },
            onOpenDetail = { docId: String -> navController.navigate("detail/$docId") }
        )
        }
    }
}

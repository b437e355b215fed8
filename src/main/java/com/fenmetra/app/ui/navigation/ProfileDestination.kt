/*
 * Shows the profile content inside ScrollableScreen, passing the nav controller through.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

@Composable
fun ProfileDestination(
    navController: NavHostController
) {
    ScrollableScreen { ProfileDestinationContent(navController) }
}

/*
 * Maps each profile-screen callback to pushing a fixed route with no arguments on the nav
 * controller.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.fenmetra.app.ui.screens.ProfileScreen

@Composable
fun ProfileDestinationContent(
    navController: NavHostController
) {
    // Each callback only pushes a route, so earlier entries stay on the back stack.
    ProfileScreen(
        onEditNama     = { navController.navigate("editNama") },
        onEditKontak   = { navController.navigate("editKontak") },
        onEditPin      = { navController.navigate("editPin") },
        onFaq          = { navController.navigate("faq") }
    )
}

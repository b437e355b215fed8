/*
 * Hosts the home screen and turns each of its callbacks into a navigation call on a string route.
 * The two lokasi routes use launchSingleTop, so a tap while that destination is already on top
 * reuses it instead of stacking a copy; notifications, detail and search push a new entry each
 * time.
 */
package com.fenmetra.app.ui.navigation

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.fenmetra.app.ui.screens.HomeScreen

internal class HomeDestination(
    private val navController: NavHostController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(
        animatedContentScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry
    ) {
        HomeScreen(
            onOpenLokasi        = { navController.navigate("lokasi") { launchSingleTop = true } },
            onOpenLokasiFiltered = { locationId ->
                navController.navigate("lokasi?locationId=$locationId") { launchSingleTop = true }
            },
            onOpenNotifications = { navController.navigate("notifications") },
            onOpenDetail        = { docId ->
                navController.navigate("detail/$docId")
            },
            // The query is URL-encoded so it survives as a route argument.
            onOpenSearchResults = { query ->
                navController.navigate("search?query=${Uri.encode(query)}")
            }
        )
    }
}

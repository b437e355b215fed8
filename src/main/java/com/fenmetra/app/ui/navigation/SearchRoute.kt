package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fenmetra.app.ui.screens.SearchResultsScreen

/**
 * A missing "query" argument becomes an empty string. Navigation has already decoded it, so a
 * query such as "50%" or "kabel+usb" arrives as it was typed.
 */
internal fun SearchRoute(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val query = backStackEntry.arguments?.getString("query") ?: ""
    ScrollableScreen {
        SearchResultsScreen(
            initialQuery = query,
            onBack = remember(navController) { { navController.popBackStack() } },
            onOpenDetail = remember(navController) { { id: String -> navController.navigate("detail/$id") } }
        )
    }
}

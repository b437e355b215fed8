package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fenmetra.app.ui.screens.SearchResultsScreen

import java.net.URLDecoder

/**
 * A missing "query" argument becomes an empty string. URLDecoder turns "+" into a space and "%20"
 * into a space, so "kabel+usb" becomes "kabel usb". A malformed escape such as "%zz" throws
 * IllegalArgumentException.
 */
internal fun SearchRoute(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val query = backStackEntry.arguments?.getString("query") ?: ""
    val decodedQuery = URLDecoder.decode(query, "UTF-8")
    ScrollableScreen {
        SearchResultsScreen(
            initialQuery = decodedQuery,
            onBack = remember(navController) { { navController.popBackStack() } },
            onOpenDetail = remember(navController) { { id: String -> navController.navigate("detail/$id") } }
        )
    }
}

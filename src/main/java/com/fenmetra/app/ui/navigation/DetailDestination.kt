package com.fenmetra.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * The matching route must declare an argument named "docId", otherwise the lookup yields null.
 */
@Composable
fun DetailDestination(
    navController: NavHostController,
    entry: NavBackStackEntry
) {
    // Falls back to an empty id when the route carries no docId argument
    val docId = entry.arguments?.getString("docId") ?: ""
    ScrollableScreen { DetailDestinationContent(docId, navController) }
}

/*
 * Supplies the content for the location destination. It reads an optional locationId argument to
 * highlight, then turns each screen callback into a route string that it navigates to on the given
 * controller.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.fenmetra.app.ui.screens.LokasiScreen

/**
 * A missing locationId gives null, which is passed on unchanged as initialLocationId.
 */
internal fun LokasiRoute(navController: NavHostController): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = { backStackEntry ->
    val highlightId = backStackEntry.arguments?.getString("locationId")
    ScrollableScreen {
        // Each callback is remembered keyed on navController, and ids go straight into the route
        // text, so for example id 42 opens detail/42.
        LokasiScreen(
            onOpenDetail = remember(navController) { { id: String -> navController.navigate("detail/$id") } },
            onAddLokasi = remember(navController) { { navController.navigate("tambahLokasi") } },
            onOpenEditLokasi = remember(navController) { { id: String -> navController.navigate("editLokasi/$id") } },
            onOpenParamSetting = remember(navController) { { navController.navigate("lokasiSettings") } },
            onPindahLokasi = remember(navController) { { id: String -> navController.navigate("pindahLokasi/$id") } },
            initialLocationId = highlightId
        )
    }
}

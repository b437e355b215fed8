/*
 * Builds the app's single navigation host and the frame around it: a column whose upper area shows
 * the current destination and whose bottom holds the navigation bar. The current back stack entry
 * is observed, and its route, with any query part removed, decides whether the floating action
 * button and the bottom bar are drawn. Bottom-bar taps and the button both navigate through the
 * same controller that the destinations receive.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.fenmetra.app.ui.components.Fab
import com.fenmetra.app.ui.components.BottomNavBar
import com.fenmetra.app.ui.theme.BgApp

/**
 * Compared against routes that have their query part removed, so "lokasi" here also matches the
 * registered "lokasi?locationId={locationId}".
 */
private val bottomLevelRoutes = setOf("home", "lokasi", "profile")

@Composable
fun AppNavGraph() {
    val nav = rememberNavController()
    // Delegating to the state makes this composable recompose on every navigation, which keeps the
    // button and bar visibility in step with the shown screen.
    val backStack by nav.currentBackStackEntryAsState()
    val rawRoute = backStack?.destination?.route
    // Route pattern without its optional query arguments
    val cleanRoute = rawRoute?.substringBefore("?")

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(BgApp)
    ) {
        // Weight 1 gives the host all height left after the bottom bar, so the bar keeps its own
        // size underneath instead of being pushed off screen.
        Box(modifier = Modifier.weight(1f)) {
            NavHost(navController = nav, startDestination = "home") {

                composable("home") { HomeDestination(nav)(this, it) }

                composable(
                    "search?query={query}",
                    arguments = listOf(navArgument("query") {
                        type = NavType.StringType
                        // With a default of empty string, navigating to plain "search" delivers
                        // query as "" rather than null.
                        nullable = true
                        defaultValue = ""
                    })
                ) { SearchRoute(nav)(this, it) }

                composable("notifications") { NotificationRoute(nav)(this, it) }

                composable(
                    "lokasi?locationId={locationId}",
                    arguments = listOf(navArgument("locationId") {
                        type = NavType.StringType
                        nullable = true
                        // Unlike search, an absent locationId arrives as null, so plain "lokasi"
                        // from the bottom bar means no location was chosen.
                        defaultValue = null
                    })
                ) { LokasiRoute(nav)(this, it) }

                composable("profile") { ProfileDestination(nav) }

                composable(
                    "detail/{docId}",
                    arguments = listOf(navArgument("docId") { type = NavType.StringType })
                ) { DetailDestination(nav, it) }

                composable(
                    "checklistHistory/{docId}",
                    arguments = listOf(navArgument("docId") { type = NavType.StringType })
                ) { ChecklistHistoryDestination(nav)(this, it) }

                composable(
                    "pindahLokasi/{docId}",
                    arguments = listOf(navArgument("docId") { type = NavType.StringType })
                ) { PindahLokasiDestination(nav)(this, it) }

                composable(
                    "checklistItem/{docId}",
                    arguments = listOf(navArgument("docId") { type = NavType.StringType })
                ) { ChecklistItemDestination(nav)(this, it) }

                composable("lokasiSettings") { LokasiSettingsDestination(nav)(this, it) }

                composable("tambahLokasi") { TambahLokasiDestination(nav).Content(this, it) }

                composable(
                    "editLokasi/{locationId}",
                    arguments = listOf(navArgument("locationId") { type = NavType.StringType })
                ) { EditLokasiDestination(nav).Content(this, it) }

                composable("tambahDokumen") { TambahDokumenDestination(nav).Content(this, it) }

                composable("editNama") { EditNamaDestination(nav).Content(this, it) }
                composable("editKontak") { EditKontakDestination(nav).Content(this, it) }
                composable("editPin") { EditPinScreenContent(nav).Content() }

                composable("faq") { FaqRoute(nav)(this, it) }
            }

            // The button overlays the bottom-end corner of the content only on these two screens;
            // its target "tambahDokumen" is not a bottom-level route, so the bar hides there.
            if (cleanRoute == "home" || cleanRoute == "lokasi") {
                Fab(
                    modifier = Modifier.align(Alignment.BottomEnd),
                    onClick = { nav.navigate("tambahDokumen") }
                )
            }
        }

        // A null route occurs before the back stack reports a destination; the bar is still drawn
        // then, so it is present from the first frame.
        if (cleanRoute == null || cleanRoute in bottomLevelRoutes) {
            BottomNavBar(
                route = cleanRoute,
                onNavigate = { route ->
                    nav.navigate(route) {
                        // Clears everything above home but keeps home, so from home → lokasi →
                        // profile the stack becomes home, profile and Back returns to home;
                        // launchSingleTop stops a repeated tap on the current tab from stacking a
                        // duplicate.
                        popUpTo("home") { inclusive = false }
                        launchSingleTop = true
                    }
                }
            )
        }
    }
}

/**
 * Fills the available space and scrolls its content vertically, with the scroll position
 * remembered across recompositions.
 */
@Composable
internal fun ScrollableScreen(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
    ) { content() }
}

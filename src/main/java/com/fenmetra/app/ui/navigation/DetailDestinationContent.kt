/*
 * Maps each detail-screen callback to navigation: back pops the stack, and the other two push
 * routes built from docId.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.fenmetra.app.ui.screens.DetailScreen

@Composable
fun DetailDestinationContent(
    docId: String,
    navController: NavHostController
) {
    // For docId "A1" the pushed routes are pindahLokasi/A1 and checklistHistory/A1.
    DetailScreen(
        docId              = docId,
        onBack             = { navController.popBackStack() },
        onPindahLokasi     = { navController.navigate("pindahLokasi/$docId") },
        onOpenChecklistHistory = { navController.navigate("checklistHistory/$docId") }
    )
}

/*
 * Renders the checklist history screen for one document ID and maps its back action to a
 * back-stack pop.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.fenmetra.app.ui.screens.ChecklistHistoryScreen

internal class ChecklistHistoryContent(
    private val docId: String,
    private val navController: NavHostController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The pop's Boolean result is ignored here.
        ChecklistHistoryScreen(
            docId = docId,
            onBack = { navController.popBackStack() }
        )
    }
}

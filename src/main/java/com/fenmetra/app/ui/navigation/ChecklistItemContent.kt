/*
 * Renders the checklist item screen for one document ID and decides where finishing it leads.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.fenmetra.app.ui.screens.ChecklistItemScreen

internal class ChecklistItemContent(
    private val docId: String,
    private val navController: NavHostController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // popBackStack returns false when no entry was popped, and only then is the home route
        // navigated to.
        ChecklistItemScreen(
            docId = docId,
            onDone = {
                // Nothing to pop back to: fall back to home.
                if (!navController.popBackStack()) navController.navigate("home")
            }
        )
    }
}

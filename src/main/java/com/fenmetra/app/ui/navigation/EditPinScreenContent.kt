/*
 * Shows EditPinScreen without ScrollableScreen or route arguments, popping the back stack when the
 * screen calls onDone.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.fenmetra.app.ui.screens.EditPinScreen

class EditPinScreenContent(private val navController: NavHostController) {
    @Composable
    fun Content() {
        EditPinScreen(
            onDone = { navController.popBackStack() }
        )
    }
}

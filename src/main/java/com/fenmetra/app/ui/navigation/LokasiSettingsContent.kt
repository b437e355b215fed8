/*
 * Shows LokasiSettingsScreen and maps its back action to popping one entry off the nav
 * controller's back stack.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.fenmetra.app.ui.screens.LokasiSettingsScreen

/** Layar Pengaturan Lokasi. */
internal class LokasiSettingsContent(
    private val navController: NavHostController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The pop result is ignored.
        LokasiSettingsScreen(onBack = { navController.popBackStack() })
    }
}

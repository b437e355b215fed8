/*
 * Shows PindahLokasiScreen for one document ID and pops one back-stack entry when that screen
 * calls onDone.
 */
package com.fenmetra.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.fenmetra.app.ui.screens.PindahLokasiScreen

/**
 * Layar Pindah Lokasi.
 *
 * Saat back diklik → popBackStack().
 */
internal class PindahLokasiContent(
    private val docId: String,
    private val navController: NavHostController
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Unlike the checklist item flow, a failed pop has no home fallback here.
        PindahLokasiScreen(
            docId = docId,
            onDone = { navController.popBackStack() }
        )
    }
}

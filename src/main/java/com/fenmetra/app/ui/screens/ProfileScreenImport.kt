package com.fenmetra.app.ui.screens

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.fenmetra.app.ads.AdsManager
import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr

/**
 * Imports the picked backup and reports the result.
 *
 * @param pickedContent mutable string of picked file
 * @param isImporting progressing indicator
 * @param onDismiss what to do on exits the backup/restore UI
 */
internal suspend fun importPickedData(
    context: Context,
    pickedContent: MutableState<String?>,
    isImporting: MutableState<Boolean>,
    onDismiss: () -> Unit
) {
    // Throws if pickedContent is still null, so callers must set it before calling.
    val summary = AppState.importDataJson(pickedContent.value!!)
    // The progress flag is cleared before either outcome is reported.
    isImporting.value = false
    if (summary != null) {
        Toast.makeText(
            context,
            tr("toast_import_success") +
                    " (${summary.documents} ${tr("export_summary_docs")})",
            Toast.LENGTH_SHORT
        ).show()
        // Show an interstitial after a successful import; the dialog
        // is dismissed from its callback.
        AdsManager.showInterstitial(context as? Activity) { onDismiss() }
    } else {
        Toast.makeText(
            context,
            tr("toast_import_invalid"),
            Toast.LENGTH_SHORT
        ).show()
        // Cleared only on failure. On success the content stays set and onDismiss runs from the
        // interstitial's callback.
        pickedContent.value = null
    }
}

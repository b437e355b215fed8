/*
 * Small choice dialog for adding a photo, with one button for the camera and one for the gallery.
 * The caller owns show and has to set it to false in onDismiss, because the dialog is composed
 * only while show is true.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.components.SecondaryButton
import com.fenmetra.app.ui.theme.Surface
import com.fenmetra.app.ui.theme.TextPrimary

/**
 * Asks where a new photo comes from: the camera or the gallery. Draws nothing while show is false.
 * Either choice closes the dialog first and then opens its launcher.
 */
@Composable
internal fun PhotoActionDialog(show: Boolean, onDismiss: () -> Unit, onCamera: () -> Unit, onGallery: () -> Unit) {
    // Returning early composes nothing, so the dialog window leaves the screen as soon as show
    // turns false.
    if (!show) return
    // A back press or an outside tap closes the dialog without choosing.
    Dialog(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp)).background(Surface).padding(20.dp)) {
            Text(tr("add_photo"), color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(16.dp))
            // Both buttons fill the width, so they stack as two equal rows.
            PrimaryButton(tr("take_photo"), Modifier.fillMaxWidth()) { onDismiss(); onCamera() }
            Spacer(Modifier.height(10.dp))
            SecondaryButton(tr("pick_from_gallery"), Modifier.fillMaxWidth()) { onDismiss(); onGallery() }
        }
    }
}

/*
 * Draws a round indigo floating action button with a white add icon that calls onClick when
 * tapped.
 */
package com.fenmetra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fenmetra.app.ui.theme.Indigo as indigo

@Composable
fun Fab(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Modifier order matters here: padding comes first, so the 20dp margin lies outside the 52dp
    // circle, and clickable follows clip, so only the circle reacts to taps.
    Box(
        modifier = modifier
            .padding(20.dp)
            .size(52.dp)
            .clip(CircleShape)
            .background(indigo)
            .clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        // The contentDescription gives accessibility services a spoken label for the icon.
        Icon(imageVector = iconFor("add"), contentDescription = "Tambah", tint = Color.White)
    }
}

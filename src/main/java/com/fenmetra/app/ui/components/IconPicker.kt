/*
 * Shows fixed lists of icon keys as a row of 44dp rounded swatches, each drawn with the icon that
 * iconFor returns for its key. The row holds no state of its own: the caller passes the selected
 * key and must update it from onSelect. Only then does the highlight move.
 */
package com.fenmetra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.fenmetra.app.ui.theme.BorderLight as borderLight
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.Surface as surface

/**
 * "inventory_2" and "shelves" both resolve to the Inventory2 image in iconFor, so they look alike
 * but stay distinct keys.
 */
val locationIconChoices = listOf("inventory_2", "shelves", "inbox", "warehouse", "meeting_room", "folder", "business", "location_on")

val documentIconChoices = listOf(
    "description", "history_edu", "receipt_long", "school", "folder",
    "business", "payments", "photo_camera", "location_on", "key", "inventory", "notes",
)

val fieldIconChoices = listOf("notes", "description", "numbers", "business", "person", "payments", "schedule", "location_on", "key", "folder")

/** Small horizontal row of tappable icon swatches for choosing one of [options]. */
@Composable
fun IconPickerRow(options: List<String>, selected: String, onSelect: (String) -> Unit) {
    // Horizontal scrolling keeps every swatch reachable when the options are wider than the
    // screen, rather than clipping them.
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Selection is plain string equality: if the selected key is not among the options, no
        // swatch is highlighted.
        options.forEach { key ->
            val isSel = key == selected
            Box(
                modifier = Modifier
                    .size(44.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (isSel) indigo else surface)
                    .border(1.dp, if (isSel) indigo else borderLight, RoundedCornerShape(12.dp))
                    .clickable { onSelect(key) },
                contentAlignment = Alignment.Center,
            ) {
                // On the selected swatch the tint turns white so the icon stays visible against
                // the indigo fill.
                Icon(iconFor(key), contentDescription = null, tint = if (isSel) Color.White else indigo)
            }
        }
    }
}

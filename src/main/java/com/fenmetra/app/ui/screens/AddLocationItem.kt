/*
 * Draws a fixed-width rounded tile that runs onAddLokasi when tapped. As an extension on
 * LazyItemScope it can only be called inside a lazy list item, and it gets its icon from iconFor
 * and its label from tr by key.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.IndigoBorder as indigoBorder
import com.fenmetra.app.ui.theme.IndigoSoft as indigoSoft

/**
 * Add-location tile shown in the lokasi list: a bordered, clickable card with
 * the add icon above its label.
 */
@Composable
internal fun LazyItemScope.AddLocationItem(onAddLokasi: () -> Unit) {
    // Clip comes before background and clickable, so the fill and the press ripple stay inside the
    // 18dp corners. Padding comes last, so the whole 110dp tile, padding included, takes taps.
    Column(
        Modifier
            .width(110.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(indigoSoft)
            .border(1.5.dp, indigoBorder, RoundedCornerShape(18.dp))
            .clickable(onClick = onAddLokasi)
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null content description marks the icon as decorative, so accessibility services
        // announce only the label.
        Icon(iconFor("add"), null, tint = indigo)
        Spacer(Modifier.height(6.dp))
        // Clickable merges its children's semantics, so this text is what the tile presents as its
        // accessible name.
        Text(
            tr("add_location"),
            color = indigo,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

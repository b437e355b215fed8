/*
 * Renders one location from a list as a 110dp-wide card with its icon, name and subtitle, plus a
 * small pin icon in the top-right corner. Tapping the card body and tapping the pin are handled
 * separately. Both read the shared locationFilter state. The card border and the pin tint change
 * colour when that state equals this item's id.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.data.LocationItem
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.theme.Indigo
import com.fenmetra.app.ui.theme.Surface
import com.fenmetra.app.ui.theme.TextMuted
import com.fenmetra.app.ui.theme.TextPrimary
import com.fenmetra.app.ui.tr

@Composable
internal fun LocationItemContent(
    items: List<LocationItem>,
    index: Int,
    onOpenEditLokasi: (String) -> Unit,
    locationFilter: MutableState<String?>,
) {
    // Looks up the item by position, so index must be within the bounds of items or this throws
    // IndexOutOfBoundsException.
    val item = items[index]
    // The card is highlighted while its location is the active filter
    val isFiltered = locationFilter.value == item.id
    // The clip comes before the background so the Surface fill follows the 18dp rounded corners.
    // The border is drawn in every state, and only its colour switches between Indigo and
    // transparent.
    Box(
        modifier = Modifier.width(110.dp)
            .clip(
                RoundedCornerShape(18.dp),
            )
            .background(Surface)
            .border(
                1.5.dp,
                if (isFiltered) Indigo else Color.Transparent,
                RoundedCornerShape(18.dp),
            )
            .clickable(onClick = EditLocationClick(onOpenEditLokasi, item)),
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
        ) {
            Icon(
                imageVector = iconFor(item.icon),
                contentDescription = null,
                tint = Indigo,
            )
            Spacer(
                modifier = Modifier.height(6.dp),
            )
            Text(
                text = item.name,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                color = TextPrimary,
            )
            Text(
                text = item.sub,
                fontSize = 10.sp,
                color = TextMuted,
            )
        }
        // The pin is a Box child aligned to TopEnd, so it sits over the column. The 6dp padding
        // lies outside the clickable area and the 4dp padding inside it, which gives a 22dp touch
        // target around the 14dp glyph (14 + 4 + 4).
        Icon(
            imageVector = iconFor("location_on"),
            contentDescription = tr("lokasi_filter_desc"),
            modifier = Modifier.align(Alignment.TopEnd)
                .padding(6.dp)
                // Toggles the location filter on or off for this item
                .clickable(onClick = ToggleLocationFilter(isFiltered, item, locationFilter))
                .padding(4.dp)
                .size(14.dp),
            tint = if (isFiltered) Indigo else TextMuted,
        )
    }
}

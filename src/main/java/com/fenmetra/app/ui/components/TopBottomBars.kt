/*
 * Draws a top header row and a bottom navigation row on the theme's surface color. The header
 * shows a back icon only when a back callback is given, then a title, then an optional right icon.
 * The bottom bar walks the fixed item list in order, tints the entry whose route equals the
 * current route, and reports taps through onNavigate with that item's route. Neither function
 * holds state; the caller owns the current route and the navigation.
 */
package com.fenmetra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.Surface as surface
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextPrimary as textPrimary
import com.fenmetra.app.ui.theme.TextSecondary as textSecondary
import com.fenmetra.app.ui.tr

/**
 * List order is the left-to-right order in the bar; each route string must equal what callers pass
 * as route to BottomNavBar, or no entry is tinted.
 */
val bottomNavItems = listOf(
    BottomNavItem("home", "nav_home", "home"),
    BottomNavItem("lokasi", "nav_lokasi", "inventory_2"),
    BottomNavItem("profile", "nav_profile", "person"),
)

@Composable
fun HeaderBar(title: String, onBack: (() -> Unit)? = null, rightIcon: String? = null, onRightClick: (() -> Unit)? = null) {
    Row(
        modifier = Modifier.fillMaxWidth().background(surface).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (onBack != null) {
            Icon(iconFor("arrow_back"), contentDescription = tr("back"), tint = textPrimary,
                modifier = Modifier.clickable(onClick = onBack).padding(end = 10.dp))
        }
        // weight(1f) makes the title take all width left between the icons, which pushes the right
        // icon to the end of the row.
        Text(title, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        // Both values are required; an icon key without a handler, or a handler without a key,
        // draws nothing.
        if (rightIcon != null && onRightClick != null) {
            Icon(iconFor(rightIcon), contentDescription = null, tint = textSecondary, modifier = Modifier.clickable(onClick = onRightClick))
        }
    }
}

@Composable
fun BottomNavBar(route: String?, onNavigate: (String) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().background(surface).padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top,
    ) {
        // A null route matches no item, so every entry is muted; tapping the active entry still
        // calls onNavigate.
        bottomNavItems.forEach { item ->
            val active = route == item.route
            val label = tr(item.labelKey)
            // Equal weights split the width evenly, so each of the three items gets a third.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickable { onNavigate(item.route) }
                    .padding(vertical = 4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                Icon(
                    iconFor(item.iconKey),
                    contentDescription = label,
                    tint = if (active) indigo else textMuted,
                    modifier = Modifier.size(21.dp),
                )
                Text(
                    label,
                    color = if (active) indigo else textMuted,
                    fontSize = 10.sp,
                )
            }
        }
    }
}

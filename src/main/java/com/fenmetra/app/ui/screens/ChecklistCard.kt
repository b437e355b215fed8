/*
 * Renders one checklist entry card whose status and photo count are read from the shared AppState
 * by docId, with no local state of its own. Three status chips write a new status back through
 * AppState.setChecklistStatus, and a camera row launches capture and stores each returned URI as a
 * "check" photo for the same docId. The whole card becomes clickable only when onClick is
 * supplied.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.CheckStatus
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.components.rememberCameraCapture
import com.fenmetra.app.ui.theme.Amber
import com.fenmetra.app.ui.theme.AmberBg
import com.fenmetra.app.ui.theme.BorderLight
import com.fenmetra.app.ui.theme.Green
import com.fenmetra.app.ui.theme.GreenBg
import com.fenmetra.app.ui.theme.Red
import com.fenmetra.app.ui.theme.RedBg
import com.fenmetra.app.ui.theme.Surface
import com.fenmetra.app.ui.theme.TextMuted
import com.fenmetra.app.ui.theme.TextPrimary
import com.fenmetra.app.ui.theme.TextSecondary
import com.fenmetra.app.ui.tr

@Composable
fun ChecklistCard(
    docId: String,
    name: String,
    loc: String,
    onClick: (() -> Unit)? = null
) {
    // A docId with no recorded status falls back to PENDING, which matches none of the three
    // chips, so none shows as selected.
    val status = AppState.checklistStatus[docId] ?: CheckStatus.PENDING
    // Only photos stored under the "check" tag are counted, the same tag the capture callback
    // below writes with.
    val photoCount = AppState.photosFor(docId, "check").size
    // The callback receives the captured uri and stores its string form under docId and "check",
    // so it is counted by the lookup above.
    val launchCamera = rememberCameraCapture { uri ->
        AppState.addPhoto(docId, uri.toString(), "check")
    }
    // With a null onClick the card gets an empty Modifier and has no click handling.
    val cardClick = if (onClick != null) Modifier.clickable { onClick() } else Modifier
    // Outer padding acts as a margin; clip comes before background and clickable so both the fill
    // and the click ripple keep the rounded shape; the last padding spaces the content inside.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(Surface)
            .then(cardClick)
            .padding(14.dp)
    ) {
        Text(name, color = TextPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold)
        Spacer(Modifier.height(4.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(iconFor("location_on"), contentDescription = null, tint = TextMuted, modifier = Modifier.size(13.dp))
            Spacer(Modifier.width(4.dp))
            Text(loc, color = TextMuted, fontSize = 11.sp)
        }
        Spacer(Modifier.height(10.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Each chip compares itself against the same current status, so at most one is
            // selected; the value passed back may be PENDING when the selected chip is tapped
            // again.
            StatusChip(tr("status_found"), CheckStatus.FOUND, status, Green, GreenBg) { AppState.setChecklistStatus(docId, it) }
            StatusChip(tr("status_damaged"), CheckStatus.DAMAGED, status, Amber, AmberBg) { AppState.setChecklistStatus(docId, it) }
            StatusChip(tr("status_missing"), CheckStatus.MISSING, status, Red, RedBg) { AppState.setChecklistStatus(docId, it) }
        }
        Spacer(Modifier.height(10.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .border(1.5.dp, BorderLight, RoundedCornerShape(10.dp))
                .clickable { launchCamera() }
                .padding(10.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(iconFor("photo_camera"), contentDescription = null, tint = TextMuted, modifier = Modifier.size(14.dp))
            Spacer(Modifier.width(6.dp))
            Text(
                if (photoCount > 0) tr("check_photo_evidence") + " ($photoCount)" else tr("add_check_photo"),
                color = TextMuted,
                fontSize = 11.5.sp
            )
        }
    }
}

/**
 * Each chip takes weight 1f in the row, so the three chips share its width equally; selection is
 * shown by the filled background, coloured border and coloured label.
 */
@Composable
private fun RowScope.StatusChip(
    label: String,
    value: CheckStatus,
    current: CheckStatus,
    color: Color,
    bg: Color,
    onPick: (CheckStatus) -> Unit
) {
    // A chip is selected only when the card's current status equals the value it represents.
    val sel = current == value
    Box(
        modifier = Modifier
            .weight(1f)
            .clip(RoundedCornerShape(10.dp))
            .background(if (sel) bg else Color.Transparent)
            .border(1.5.dp, if (sel) color else BorderLight, RoundedCornerShape(10.dp))
            // Tapping the already selected chip resets the status to pending.
            .clickable { onPick(if (sel) CheckStatus.PENDING else value) }
            .padding(vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            label,
            color = if (sel) color else TextSecondary,
            fontSize = 11.5.sp,
            fontWeight = FontWeight.SemiBold
        )
    }
}

/*
 * Shows the check history of one document as a Compose column. It looks up the document and its
 * history entries in AppState and draws a header with a back action. Below that comes the
 * document's name when it is found, then either an empty-history message or one row per entry.
 * Each row holds a formatted check time and a colored badge, which HistoryStatusBadge builds by
 * mapping each CheckStatus to a background, a text color and a translated label.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.CheckStatus
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.theme.AmberBg as amberBg
import com.fenmetra.app.ui.theme.AmberText as amberText
import com.fenmetra.app.ui.theme.BorderLight as borderLight
import com.fenmetra.app.ui.theme.GreenBg as greenBg
import com.fenmetra.app.ui.theme.GreenText as greenText
import com.fenmetra.app.ui.theme.RedBg as redBg
import com.fenmetra.app.ui.theme.RedText as redText
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextPrimary as textPrimary
import com.fenmetra.app.ui.theme.TextSecondary as textSecondary

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Checklist history for a single document: check date and status.
 */
@Composable
fun ChecklistHistoryScreen(docId: String, onBack: () -> Unit) {
    // The lookup yields null when no document has this id, and the name line is then left out.
    val doc = AppState.documents.find { it.id == docId }
    // History is fetched separately from the document lookup, so entries still render even when
    // the document itself is not found.
    val history = AppState.historyFor(docId)

    Column(
        modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
    ) {
        HeaderBar(title = tr("check_history"), onBack = onBack)

        if (doc != null) {
            Text(
                doc.name,
                color = textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
            )
        }

        if (history.isEmpty()) {
            Text(
                tr("no_check_history"),
                color = textMuted,
                fontSize = 11.5.sp,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
            )
        } else {
            // remember keeps one formatter across recompositions, and the Indonesian locale gives
            // localized month abbreviations with a 24-hour clock.
            val fmt = remember { SimpleDateFormat("dd MMM yyyy, HH:mm", Locale("in", "ID")) }
            history.forEach { entry ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // checkedAt is passed to Date(long), so it is read as epoch milliseconds and
                    // formatted in the default time zone.
                    Text(fmt.format(Date(entry.checkedAt)), color = textSecondary, fontSize = 12.sp)
                    HistoryStatusBadge(entry.status)
                }
            }
        }
    }
}

@Composable
private fun HistoryStatusBadge(status: CheckStatus) {
    // Because when is used as a value, it must cover every CheckStatus case, so adding a status
    // needs a new branch here.
    val (bg, fg, label) = when (status) {
        CheckStatus.FOUND -> Triple(greenBg, greenText, tr("status_found"))
        CheckStatus.DAMAGED -> Triple(amberBg, amberText, tr("status_damaged"))
        CheckStatus.MISSING -> Triple(redBg, redText, tr("status_missing"))
        CheckStatus.PENDING -> Triple(borderLight, textSecondary, tr("status_pending"))
    }
    // Clipping before the background makes the fill take the rounded pill shape, and the padding
    // after it keeps the label inside the colored area.
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(bg)
            .padding(horizontal = 8.dp, vertical = 4.dp),
    ) {
        Text(label, color = fg, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}

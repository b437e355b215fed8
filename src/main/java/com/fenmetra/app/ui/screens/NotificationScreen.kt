/*
 * Lists the checklist items that AppState reports as due soon, each on a tappable card with a due
 * badge, below a header with a back action. Items come from AppState.dueSoon, and
 * AppState.documents supplies each card's icon. Tapping a card hands that item's document id to
 * the caller.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.DueBadge
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.components.ListCard
import com.fenmetra.app.ui.theme.TextMuted as textMuted

@Composable
fun NotificationScreen(onBack: () -> Unit, onOpenChecklistItem: (String) -> Unit) {
    // Each entry is a pair, destructured below into the checklist item and the day count that
    // DueBadge shows.
    val due = AppState.dueSoon(3)
    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
        HeaderBar(title = tr("notifications_title"), onBack = onBack)
        Text(tr("home_due_subtitle"), fontSize = 11.5.sp, color = textMuted, modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp))
        // When nothing is due, one empty-state message replaces the whole card list.
        if (due.isEmpty()) {
            Text(tr("home_due_empty"), color = textMuted, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 20.dp, vertical = 10.dp))
        } else {
            due.forEach { (item, days) ->
                val doc = AppState.documents.firstOrNull { it.id == item.docId }
                ListCard(
                    icon = doc?.icon ?: "description",
                    title = item.name,
                    subtitle = item.loc,
                    onClick = { onOpenChecklistItem(item.docId) },
                    trailing = { DueBadge(days) }
                )
            }
        }
    }
}

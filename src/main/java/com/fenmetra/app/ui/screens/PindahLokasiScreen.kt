/*
 * Shows a screen for choosing a new storage location and an optional shelf or box label for one
 * document, then applies the move through AppState. The chosen location starts from the shared
 * AppState.pindahSelectedLemari value. It is kept in local Compose state while the user taps
 * location cards. On confirm it is written back to that shared field before moveDocument runs and
 * onDone is called.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.components.ListCard
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.components.SectionTitle
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextSecondary as textSecondary

/* Screen for moving a document to another storage location. */
@Composable
fun PindahLokasiScreen(docId: String, onDone: () -> Unit) {
    // If no document matches docId, the composable returns early and draws nothing.
    val doc = AppState.documents.firstOrNull { it.id == docId } ?: return
    // remember seeds this only on first composition, so later changes to the shared field do not
    // reset the user's current pick.
    var loc by remember { mutableStateOf(AppState.pindahSelectedLemari.value) }
    var newBox by remember { mutableStateOf("") }

    Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        HeaderBar(tr("move_location"), onBack = onDone)
        Text(
            "${tr("document_label")}: ${doc.name}",
            color = textSecondary, fontSize = 12.5.sp,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp)
        )
        Text(
            "${tr("current_location")}: ${doc.loc}",
            color = textMuted, fontSize = 12.sp,
            modifier = Modifier.padding(horizontal = 20.dp)
        )

        SectionTitle(tr("pick_new_location"))
        AppState.locations.forEach { l ->
            val sel = loc == l.id
            // Tapping a card sets loc, which recomposes the list so each card whose id equals loc
            // shows the checked icon and indigo tint.
            ListCard(l.icon, l.name, l.sub, onClick = { loc = l.id }) {
                Icon(
                    iconFor(if (sel) "check_circle" else "radio_button_unchecked"),
                    null,
                    tint = if (sel) indigo else textMuted
                )
            }
        }

        // A blank or whitespace-only entry is replaced by the translated placeholder text when the
        // move is confirmed.
        FormField(tr("new_shelf_box"), newBox, { newBox = it }, tr("new_shelf_box_example"))

        Box(Modifier.padding(20.dp)) {
            // The shared selection is saved before the move, so the next opening of this screen
            // starts on the same location; if no card was tapped, the initial value is used.
            PrimaryButton(tr("confirm_move_location"), Modifier.fillMaxWidth(), onClick = {
                AppState.pindahSelectedLemari.value = loc
                AppState.moveDocument(docId, loc, newBox.ifBlank { tr("new_shelf_box_placeholder") })
                onDone()
            })
        }
    }
}

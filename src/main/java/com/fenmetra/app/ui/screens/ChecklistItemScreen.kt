/*
 * Shows one entry from the shared AppState checklist, found by document id, under a header bar
 * with a save button. Saving marks the entry complete in AppState and then calls onDone.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.components.PrimaryButton

@Composable
fun ChecklistItemScreen(docId: String, onDone: () -> Unit) {
    // If no entry has this docId, the composable returns before emitting anything, so the screen
    // renders empty.
    val entry = AppState.checklist.firstOrNull { it.docId == docId } ?: return
    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
        HeaderBar(tr("check_document"), onDone)
        Box(modifier = Modifier.padding(20.dp)) {
            ChecklistCard(docId, entry.name, entry.loc)
        }
        // The item is marked complete before onDone runs, so the caller's follow-up already sees
        // it done.
        PrimaryButton(tr("save_check_result"), onClick = { AppState.completeChecklistItem(docId); onDone() }, modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp))
    }
}

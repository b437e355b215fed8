/*
 * Shows a search screen that filters AppState.documents by a query the user edits in place,
 * starting from initialQuery. The query lives in remembered state. Each edit through SearchBar
 * triggers a recomposition, which recomputes the results and picks one of three bodies: a prompt
 * when the query is blank, a no-match message, or a count followed by one card per match. Tapping
 * a card passes that document's id to onOpenDetail, and onBack is handed to HeaderBar.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.components.ListCard
import com.fenmetra.app.ui.components.SearchBar
import com.fenmetra.app.ui.components.StatusBadge
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.theme.TextMuted as textMuted

@Composable
fun SearchResultsScreen(
    initialQuery: String,
    onBack: () -> Unit,
    onOpenDetail: (String) -> Unit
) {
    // remember keeps the query across recompositions, so initialQuery is read only on first
    // composition and a later change to that parameter does not reset the typed text.
    val query = remember { mutableStateOf(initialQuery) }
    // A document matches when the query is a case-insensitive substring of its name or loc, so
    // "inv" matches "Invoice". The filter reruns on every recomposition. A blank query, including
    // one of only spaces, skips filtering entirely.
    val results = if (query.value.isBlank()) emptyList() else AppState.documents.filter { it.name.contains(query.value, true) || it.loc.contains(query.value, true) }

    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
        HeaderBar(tr("search_results_title"), onBack = onBack)
        SearchBar(query.value, { query.value = it }, tr("search_document_hint"))

        // The same isBlank test used for results decides this branch, so the prompt never shows
        // alongside matches.
        if (query.value.isBlank()) {
            Text(
                tr("search_prompt"),
                color = textMuted,
                fontSize = 12.5.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(30.dp)
            )
        } else if (results.isEmpty()) {
            Text(
                tr("no_documents_found"),
                color = textMuted,
                fontSize = 12.5.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().padding(30.dp)
            )
        } else {
            // The number is placed before the translated suffix, so three matches read as "3 "
            // followed by the results_found text.
            Text(
                "${results.size} ${tr("results_found")}",
                color = textMuted,
                fontSize = 12.sp,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp)
            )
            // Cards are emitted in a plain Column rather than a lazy list, so every match is
            // composed at once, in the order of AppState.documents.
            results.forEach { doc ->
                ListCard(icon = doc.icon, title = doc.name, subtitle = doc.loc, onClick = { onOpenDetail(doc.id) }) {
                    StatusBadge(doc.status)
                }
            }
        }
    }
}

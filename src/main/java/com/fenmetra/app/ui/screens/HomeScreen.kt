/*
 * Renders the home screen: a header with a greeting and a notification bell, a search bar with an
 * inline results panel, a grid of summary counts, a banner ad, and one card per location. When
 * there are no documents and no locations, an empty-state card takes the place of the count grid.
 * HomeScreen wraps HomeContent in a pull-to-refresh container and calls AppState.reload on first
 * composition and again on each pull. All counts, names and lists are read from AppState while
 * composing, so the screen shows whatever AppState holds at that moment. Nothing here navigates
 * directly: each tap hands an id or a query string to one of the callbacks the caller supplies.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.R
import com.fenmetra.app.ads.AdaptiveBannerAd
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.CheckStatus
import com.fenmetra.app.data.DocStatus
import com.fenmetra.app.data.LocationItem
import com.fenmetra.app.ui.components.SectionTitle
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.theme.Amber as amber
import com.fenmetra.app.ui.theme.BgApp as bgApp
import com.fenmetra.app.ui.theme.Green as green
import com.fenmetra.app.ui.theme.GreenBg as greenBg
import com.fenmetra.app.ui.theme.GreenText as greenText
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.IndigoSoft as indigoSoft
import com.fenmetra.app.ui.theme.Red as red
import com.fenmetra.app.ui.theme.Surface as surface
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextPrimary as textPrimary
import com.fenmetra.app.ui.theme.TextSecondary as textSecondary
import com.fenmetra.app.ui.tr
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onOpenLokasi: () -> Unit,
    onOpenLokasiFiltered: (String) -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenDetail: (String) -> Unit,
    onOpenSearchResults: (String) -> Unit
) {
    // Pull-to-refresh: muat ulang data terbaru.
    val refreshScope = rememberCoroutineScope()
    // Drives the PullToRefreshBox spinner; remember keeps it across recompositions, but it starts
    // again at false whenever HomeScreen re-enters composition.
    val isRefreshing = remember { mutableStateOf(false) }
    // The Unit key makes this reload run once when HomeScreen enters composition rather than on
    // every recomposition, and it does not touch the refresh indicator.
    LaunchedEffect(Unit) { AppState.reload() }

    PullToRefreshBox(
        isRefreshing = isRefreshing.value,
        onRefresh = {
            refreshScope.launch {
                // Setting the flag before reload and clearing it after, inside the same coroutine,
                // keeps the indicator visible for as long as reload takes to return.
                isRefreshing.value = true
                AppState.reload()
                isRefreshing.value = false
            }
        },
        modifier = Modifier.fillMaxSize(),
    ) {
        // The five callbacks pass straight through; HomeContent is the scrollable body the pull
        // gesture sits over.
        HomeContent(onOpenLokasi, onOpenLokasiFiltered, onOpenNotifications, onOpenDetail, onOpenSearchResults)
    }
}

/**
 * Computes its figures once at the top of each composition, and the header, stat grid and search
 * share them, so the bell dot and the "need check" card use the same dueSoon list.
 */
@Composable
private fun HomeContent(
    onOpenLokasi: () -> Unit,
    onOpenLokasiFiltered: (String) -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenDetail: (String) -> Unit,
    onOpenSearchResults: (String) -> Unit
) {
    // Only FOUND entries count as done; the total at the stat card is the size of the checklist in
    // scope, giving e.g. "2/5".
    val inScope = AppState.checklistInScope
    // A docId with no entry in checklistStatus gives null, which is not FOUND, so unrecorded items
    // count as not done.
    val checkedCount = inScope.count { AppState.checklistStatus[it.docId] == CheckStatus.FOUND }
    // This single list feeds both the red dot on the bell and the "need check" stat card, so the
    // two cannot disagree within one composition.
    val dueSoon = AppState.dueSoon(3)
    // The empty state needs both lists empty; with locations but no documents the grid still
    // shows, with zero document counts.
    val isEmpty = AppState.documents.isEmpty() && AppState.locations.isEmpty()
    // substringBefore returns the whole string when there is no space, so "first second" becomes
    // "first", a one-word name stays as is, and an empty name gives an empty greeting name.
    val firstName = AppState.profile.value.name.substringBefore(' ')

    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(bottom = 16.dp)
    ) {
        // TopBar — ikon app kecil, sapaan + subjudul, lonceng notifikasi.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(surface)
                .padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The left group holds the brand mark and the greeting; SpaceBetween on the outer row
            // pushes the bell to the far edge.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Ikon app kecil (brand).
                Image(
                    painterResource(R.drawable.img_app_mark),
                    contentDescription = null,
                    modifier = Modifier.size(30.dp)
                )
                Spacer(Modifier.width(8.dp))
                Column {
                    Text(
                        "${tr("greeting_hi")}, $firstName 👋",
                        color = textPrimary,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        tr("home_subtitle"),
                        color = textSecondary,
                        fontSize = 13.sp
                    )
                }
            }
            // Ikon lonceng + titik merah kecil di pojok.
            // Titik merah muncul kalau ADA dokumen yg belum dicek segera (sama dgn "Perlu dicek").
            Box(contentAlignment = Alignment.TopStart) {
                // clickable is applied before padding, so the tap area includes the 6dp padding:
                // 24 + 2×6 = 36dp square, larger than the icon itself.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .clickable { onOpenNotifications() }
                        .padding(6.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Icon(
                        iconFor("notifications"),
                        contentDescription = tr("notifications_title"),
                        modifier = Modifier.size(24.dp),
                        tint = textPrimary
                    )
                }
                // The dot is declared after the icon box inside the same Box, so it draws on top
                // of the bell, aligned to the top end with a 4dp inset.
                if (dueSoon.isNotEmpty()) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(4.dp)
                            .size(9.dp)
                            .clip(CircleShape)
                            .background(red)
                    )
                }
            }
        }

        // Search bar di pinggir kiri-kanan, tepat di bawah header
        HomeSearchBar(onOpenDetail, onOpenSearchResults)

        // Only the stat grid is swapped for the empty card; the ad and the locations section below
        // still render in both cases.
        if (isEmpty) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 14.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(surface)
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Icon(iconFor("inventory_2"), null, modifier = Modifier.size(32.dp), tint = indigo)
                Spacer(Modifier.height(10.dp)); Text(tr("empty_home_title"), color = textPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp)); Text(tr("empty_home_desc"), color = textMuted, fontSize = 12.sp, textAlign = TextAlign.Center)
            }
        } else {
        // Stat cards (grid 3 kolom)
        val missingCount = AppState.documents.count { it.status == DocStatus.MISSING }
        // Each Triple is (value text, label, value colour), and list order fixes grid position;
        // the checklist card shows found/in-scope, e.g. "2/5".
        val cards = listOf(
            Triple(AppState.documents.size.toString(), tr("stat_total_docs"), textPrimary),
            Triple(dueSoon.size.toString(), tr("stat_need_check"), amber),
            Triple(missingCount.toString(), tr("status_missing"), red),
            Triple(AppState.locations.size.toString(), tr("stat_total_locations"), textPrimary),
            Triple("$checkedCount/${inScope.size}", tr("stat_checklist_done"), textPrimary)
        )
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // chunked(3) splits the five cards into rows of 3 and 2; every card has weight 1
            // within its own row, so the two cards in the second row are each wider than the three
            // above.
            cards.chunked(3).forEach { row ->
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    row.forEach { (value, label, c) -> StatCard(value, label, c, Modifier.weight(1f)) }
                }
            }
        }
        }

        // Banner iklan di antara stat dan judul lokasi.
        Box(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp)) { AdaptiveBannerAd() }

        // Your locations
        SectionTitle(tr("section_your_locations"), tr("see_all"), onOpenLokasi)
        // Cards follow AppState.locations order; tapping one passes its id to the filtered list,
        // while the section's "see all" opens the unfiltered list.
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Card lokasi lebar penuh — info prominan (jumlah rak/dokumen/ikon).
            AppState.locations.forEach { loc ->
                LocationBigCard(loc, onClick = { onOpenLokasiFiltered(loc.id) })
            }
        }
    }
}

// Search bar di pinggir kiri-kanan, tepat di bawah header. Hasil tampil di panel
// inline tepat di bawah bar: maksimal 5 dokumen + tombol "lihat semua hasil".
@Composable
private fun HomeSearchBar(
    onOpenDetail: (String) -> Unit,
    onOpenSearchResults: (String) -> Unit
) {
    // query and searchFocused belong to this composable only, so both reset when the home screen
    // leaves composition.
    val query = remember { mutableStateOf("") }
    // Not keyboard focus: this flag becomes true when the typed text is non-blank and false after
    // a submit, a clear, or picking a result, and it gates the panel.
    val searchFocused = remember { mutableStateOf(false) }

    // Recomputed on every composition: a case-insensitive substring match on name or location
    // text, keeping the first 5 in document order, e.g. "laci" matches a document whose loc is
    // "Lemari A · Laci 2". A query of only spaces is blank and yields nothing.
    val results =
        if (query.value.isBlank()) emptyList()
        else AppState.documents
            .filter { it.name.contains(query.value, ignoreCase = true) || it.loc.contains(query.value, ignoreCase = true) }
            .take(5)

    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(surface)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Tapping the magnifier submits exactly like the keyboard's search action; a blank
            // query is ignored and leaves the panel state alone.
            Icon(
                iconFor("search"),
                null,
                modifier = Modifier.size(18.dp).clickable { if (query.value.isNotBlank()) { onOpenSearchResults(query.value); searchFocused.value = false } },
                tint = textMuted
            )
            Spacer(Modifier.width(8.dp))
            Box(modifier = Modifier.weight(1f)) {
                // The hint is drawn beneath the field in the same Box and checks isEmpty rather
                // than isBlank, so typing only spaces hides the hint even though search treats
                // that query as blank.
                if (query.value.isEmpty()) {
                    Text(tr("search_document_hint"), color = textMuted, fontSize = 13.sp)
                }
                // Every edit recomputes the panel flag, so typing reopens the panel after a
                // submit, and deleting back to blank closes it.
                BasicTextField(
                    value = query.value,
                    onValueChange = { query.value = it; searchFocused.value = it.isNotBlank() },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = textPrimary, fontSize = 13.sp),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { if (query.value.isNotBlank()) { onOpenSearchResults(query.value); searchFocused.value = false } }),
                    singleLine = true
                )
            }
            // Shown for any non-empty text; clearing resets the query and closes the panel in one
            // tap.
            if (query.value.isNotEmpty()) {
                Icon(iconFor("close"), tr("delete"), modifier = Modifier.size(16.dp).clickable { query.value = ""; searchFocused.value = false }, tint = textMuted)
            }
        }

        // Panel inline di bawah bar search.
        // Hanya tampil selama ada input aktif.
        if (searchFocused.value && query.value.isNotBlank()) {
            // The panel appears only while the flag is set and the query is non-blank, so the "see
            // all" row below always sends a non-blank query.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 6.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(surface)
            ) {
                // With no matches, the message is shown, but the "see all results" row still
                // follows, so the user can open the full results screen anyway.
                if (results.isEmpty()) {
                    Text(tr("no_documents_found"), modifier = Modifier.fillMaxWidth().padding(14.dp), color = textMuted, fontSize = 12.5.sp)
                } else {
                    // Picking a result opens its detail and also empties the query, which removes
                    // the panel on the next composition.
                    results.forEach { d ->
                        Row(
                            modifier = Modifier.fillMaxWidth().clickable { onOpenDetail(d.id); query.value = ""; searchFocused.value = false }
                                .padding(horizontal = 14.dp, vertical = 10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(iconFor(d.icon), null, modifier = Modifier.size(16.dp), tint = indigo)
                            Spacer(Modifier.width(10.dp))
                            Column {
                                Text(d.name, color = textPrimary, fontSize = 12.5.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                                Text(d.loc, color = textMuted, fontSize = 10.5.sp, maxLines = 1)
                            }
                        }
                    }
                }
                // Tombol "lihat semua hasil"
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onOpenSearchResults(query.value); searchFocused.value = false }
                        .padding(horizontal = 14.dp, vertical = 11.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(iconFor("search"), null, modifier = Modifier.size(14.dp), tint = indigo)
                    Spacer(Modifier.width(8.dp))
                    // The label quotes the raw query, including any leading or trailing spaces the
                    // user typed.
                    Text(tr("see_all_results_for") + " \"${query.value}\"", color = indigo, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}

// Card lokasi versi penuh (kolom) — info prominan: nama+ikon, rak/dokumen, ikon-per-ikon.
@Composable
private fun LocationBigCard(loc: LocationItem, onClick: () -> Unit) {
    // Membership comes from locationId; the free-text loc field is used only to count shelves
    // below.
    val docs = AppState.documents.filter { it.locationId == loc.id }
    // hasDocs picks the badge colours and text. For shelves, a loc without " · " maps to an empty
    // string and is dropped, so documents at "Lemari A · Laci 1", "Lemari A · Laci 1" and "Lemari
    // A" give a shelf count of 1.
    val hasDocs = docs.isNotEmpty()
    // Jumlah rak unik dari teks lokasi dokumen ("Lemari X · Laci Y" → "Laci Y").
    val shelfCount = docs.map { it.loc.substringAfter(" · ", "").trim() }
        .filter { it.isNotBlank() }.distinct().size
    // Counts documents per icon name and orders by count, highest first; for icons [a, b, a] this
    // yields a:2 then b:1.
    val iconCounts = docs.groupingBy { it.icon }.eachCount().entries.sortedByDescending { it.value }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(surface)
            .clickable { onClick() }
            .padding(16.dp)
    ) {
        // Header: ikon lokasi + nama + sub + badge status
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // A fixed 44dp tile keeps the location icon the same size on every card, whatever the
            // name length.
            Box(
                modifier = Modifier.size(44.dp).clip(RoundedCornerShape(14.dp)).background(indigoSoft),
                contentAlignment = Alignment.Center
            ) { Icon(iconFor(loc.icon), null, modifier = Modifier.size(22.dp), tint = indigo) }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the name column the leftover width and maxLines = 1 stops long
            // names from wrapping, so the badge stays pinned at the end.
            Column(modifier = Modifier.weight(1f)) {
                Text(loc.name, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                Text(loc.sub, color = textMuted, fontSize = 11.5.sp, maxLines = 1)
            }
            // Badge status (pill)
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (hasDocs) greenBg else bgApp)
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Dot and label switch together on hasDocs: green with documents, muted with none.
                Box(modifier = Modifier.size(6.dp).clip(CircleShape).background(if (hasDocs) green else textMuted))
                Spacer(Modifier.width(5.dp))
                Text(tr(if (hasDocs) "loc_card_has_docs" else "loc_card_no_docs"), color = if (hasDocs) greenText else textMuted, fontSize = 10.sp, fontWeight = FontWeight.SemiBold)
            }
        }
        Spacer(Modifier.height(14.dp))
        // Stat: jumlah rak + jumlah dokumen
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Both stat tiles take weight 1, so they split the row width equally.
            LocCardStat(shelfCount.toString(), tr("loc_card_shelf_count"), Modifier.weight(1f))
            LocCardStat(docs.size.toString(), tr("loc_card_doc_count"), Modifier.weight(1f))
        }
        // Ikon dokumen per ikon (beserta jumlah), maksimal 5
        if (iconCounts.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // take(5) shows only the five most frequent icon kinds; any further kinds are not
                // shown anywhere on the card, though their documents still count in the document
                // total.
                iconCounts.take(5).forEach { (icon, count) ->
                    Row(
                        modifier = Modifier.clip(RoundedCornerShape(12.dp)).background(bgApp).padding(horizontal = 8.dp, vertical = 5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(iconFor(icon), null, modifier = Modifier.size(13.dp), tint = textSecondary)
                        Spacer(Modifier.width(4.dp))
                        Text(count.toString(), color = textSecondary, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

/**
 * Shows the value above the label on a bgApp tile; its width comes from the caller's modifier,
 * which is applied before clip so the parent's weight sets the size.
 */
@Composable
private fun LocCardStat(value: String, label: String, modifier: Modifier = Modifier) {
    Column(modifier = modifier.clip(RoundedCornerShape(16.dp)).background(bgApp).padding(horizontal = 12.dp, vertical = 10.dp)) {
        Text(value, color = textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(2.dp))
        Text(label, color = textMuted, fontSize = 10.5.sp)
    }
}

/**
 * Same value-over-label layout as LocCardStat, but on the surface colour with larger text and a
 * caller-chosen value colour, which the grid uses to show the need-check count in amber and the
 * missing count in red.
 */
@Composable
private fun StatCard(value: String, label: String, valueColor: Color = textPrimary, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(18.dp))
            .background(surface)
            .padding(horizontal = 12.dp, vertical = 14.dp)
    ) {
        Text(value, color = valueColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(2.dp))
        Text(label, color = textMuted, fontSize = 11.sp)
    }
}

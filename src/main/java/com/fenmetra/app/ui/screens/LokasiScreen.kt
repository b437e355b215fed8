/*
 * Renders a location screen: a horizontal strip of locations headed by an add entry, an optional
 * location-filter chip, a search field, status chips and a list of documents. On every
 * recomposition the documents in AppState are filtered by name text, status key and location id.
 * All three tests must pass. Each row is a DocumentListCard, whose overflow menu shares or
 * downloads the first photo through PhotoStorage, adds a photo through AppState, or passes the
 * document id out through onPindahLokasi. All navigation is left to the callbacks supplied by the
 * caller.
 */
package com.fenmetra.app.ui.screens

import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.fenmetra.app.ads.AdaptiveBannerAd
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.DocumentItem
import com.fenmetra.app.data.PhotoStorage
import com.fenmetra.app.ui.components.FilterChipRow
import com.fenmetra.app.ui.components.IconThumb
import com.fenmetra.app.ui.components.SearchBar
import com.fenmetra.app.ui.components.SectionTitle
import com.fenmetra.app.ui.components.StatusBadge
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.components.rememberGalleryPickerSingle
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.IndigoSoft as indigoSoft
import com.fenmetra.app.ui.theme.Surface as surface
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextPrimary as textPrimary
import com.fenmetra.app.ui.theme.TextSecondary as textSecondary
import com.fenmetra.app.ui.tr
import kotlinx.coroutines.launch

/**
 * Stateless towards navigation: each callback receives either nothing or a document id, except
 * onOpenEditLokasi, which is only passed through to the location strip items.
 */
@Composable
fun LokasiScreen(
    onOpenDetail: (String) -> Unit,
    onAddLokasi: () -> Unit,
    onOpenEditLokasi: (String) -> Unit,
    onOpenParamSetting: () -> Unit,
    onPindahLokasi: (String) -> Unit,
    /** When non-null, the document list is limited to documents parked at this
     *  location. */
    initialLocationId: String? = null
) {
    var q by remember { mutableStateOf("") }
    // Holds one of the chip keys "all", "ok", "due" or "missing", as set by FilterChipRow below.
    var statusFilter by remember { mutableStateOf("all") }
    // Location filter (nullable), initialised from initialLocationId.
    // Cleared by the chip's X button.
    val locFilter = remember { mutableStateOf(initialLocationId) }
    // Delegates to the same MutableState, so assigning locId writes locFilter. initialLocationId
    // is read only on first composition, because remember has no key; a later change to the
    // argument does not reset the filter.
    var locId by locFilter
    val docs = AppState.documents
    // All three conditions must hold. A blank query matches every name. Otherwise the match is a
    // case-insensitive substring, so "pas" matches a name containing "Pas". The status test
    // compares the enum constant name lowercased, so a constant named DUE matches the "due" chip.
    val filtered = docs.filter {
        (q.isBlank() || it.name.contains(q, ignoreCase = true)) &&
        (statusFilter == "all" || it.status.name.lowercase() == statusFilter) &&
        (locId == null || it.locationId == locId)
    }
    // Resolve the active location name for the chip label; null when no
    // location is selected or the id matches no known location.
    val activeLocName = locId?.let { id -> AppState.locations.firstOrNull { it.id == id }?.name }
    Column(Modifier.fillMaxWidth().padding(bottom=16.dp)) {
        HeaderBar(tr("lokasi_title"), rightIcon="settings", onRightClick=onOpenParamSetting)
        // Hint line just under the title.
        Text(
            tr("lokasi_hint"),
            color=textMuted, fontSize=10.5.sp,
            modifier=Modifier.padding(horizontal=20.dp, vertical=4.dp)
        )
        // The add entry always comes first. It is followed by one item per location, in
        // AppState.locations order.
        LazyRow(contentPadding=PaddingValues(horizontal=20.dp, vertical=8.dp), horizontalArrangement=Arrangement.spacedBy(12.dp)) {
            item { AddLocationItem(onAddLokasi) }
            // Items are built by index rather than by key. The whole list, the index and the
            // locFilter MutableState object itself are handed to each item, so any write it makes
            // to that state re-filters this screen.
            items(AppState.locations.size) { i ->
                LocationItemContent(AppState.locations, i, onOpenEditLokasi, locFilter)
            }
        }
        // Active-filter chip — only visible while a location has been selected.
        // Tap the X to clear; this returns the user to the un-filtered list.
        if (activeLocName != null) {
            Row(Modifier.padding(horizontal=20.dp, vertical=4.dp), verticalAlignment=Alignment.CenterVertically) {
                Row(
                    Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(indigoSoft)
                        .padding(horizontal=12.dp, vertical=6.dp),
                    verticalAlignment=Alignment.CenterVertically
                ) {
                    Text(
                        "${tr("showing")}: $activeLocName",
                        color=indigo, fontSize=11.5.sp, fontWeight=FontWeight.SemiBold
                    )
                    Spacer(Modifier.width(6.dp))
                    // Setting locId to null writes through to locFilter. This hides the chip,
                    // because activeLocName becomes null, and drops the location condition from
                    // the filter.
                    Icon(
                        iconFor("close"), contentDescription=tr("clear_location_filter"),
                        tint=indigo, modifier=Modifier.size(14.dp).clickable { locId = null }
                    )
                }
            }
        }
        SearchBar(q, { q = it }, tr("search_documents"))
        // Each pair is a chip key and its label. The key is what gets stored in statusFilter and
        // compared against the lowercased status name.
        FilterChipRow(listOf("all" to tr("filter_all"), "ok" to tr("status_ok"), "due" to tr("status_due"), "missing" to tr("status_missing")), statusFilter, { statusFilter = it })
        SectionTitle(tr("document_list"))
        // The empty message replaces both the banner and the list, so the ad is only composed when
        // at least one document matches.
        if (filtered.isEmpty()) Text(tr("no_documents_found"), color=textMuted, fontSize=12.5.sp, textAlign=TextAlign.Center, modifier=Modifier.fillMaxWidth().padding(30.dp))
        else {
            Box(Modifier.fillMaxWidth().padding(horizontal=20.dp, vertical=6.dp)) {
                AdaptiveBannerAd()
            }
            // Cards are composed eagerly inside the Column rather than lazily, so every matching
            // document is built on each recomposition.
            filtered.forEach { d ->
                DocumentListCard(d, onClick={onOpenDetail(d.id)}, onPindahLokasi={onPindahLokasi(d.id)})
            }
        }
    }
}

/**
 * Composes one document row: a thumbnail, the name, the location text and status, and an overflow
 * menu. Its menu state and coroutine scope are local to this card.
 */
@Composable
private fun DocumentListCard(d: DocumentItem, onClick:()->Unit, onPindahLokasi:()->Unit) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Each card has its own flag, so opening one menu does not affect the others.
    var menuOpen by remember { mutableStateOf(false) }
    // First linked photo; used for the thumbnail and for share/download, which
    // show a toast when there is none.
    val firstPhoto = AppState.photosFor(d.id, "document").firstOrNull()
    // Single-photo gallery picker for the overflow menu; the picked photo is
    // appended to the document's photo set.
    val pickDocPhoto = rememberGalleryPickerSingle { uri ->
        AppState.addPhoto(d.id, uri.toString(), "document")
    }
    Row(
        Modifier.fillMaxWidth().padding(horizontal=20.dp,vertical=5.dp).clip(RoundedCornerShape(20.dp)).background(surface).clickable(onClick=onClick).padding(12.dp),
        verticalAlignment=Alignment.CenterVertically
    ) {
        // Thumbnail: the document's first linked photo if one exists, otherwise
        // the generic icon glyph. Cropped to a 56dp square to match the icon
        // footprint so card height stays uniform across mixed lists.
        if (firstPhoto != null) {
            // The stored string is turned back into a Uri. It was produced by uri.toString() in
            // pickDocPhoto or elsewhere in AppState.
            AsyncImage(
                model = Uri.parse(firstPhoto.uri),
                contentDescription = null,
                modifier = Modifier.size(56.dp).clip(RoundedCornerShape(14.dp)),
                contentScale = ContentScale.Crop
            )
        } else {
            IconThumb(d.icon, 56)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(d.name, color=textPrimary, fontSize=13.5.sp, fontWeight=FontWeight.SemiBold, maxLines=1)
            Spacer(Modifier.height(2.dp))
            Text(d.loc, color=textSecondary, fontSize=11.5.sp, maxLines=1)
            Spacer(Modifier.height(4.dp))
            StatusBadge(d.status)
        }
        Spacer(Modifier.width(4.dp))
        // Overflow (3-dot) menu with the document's quick actions.
        Box {
            Icon(
                iconFor("more_vert"), contentDescription=tr("quick_actions"), tint=textMuted,
                modifier=Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick={menuOpen=true}).padding(6.dp).size(18.dp)
            )
            // Every item below first sets menuOpen to false, so the menu closes before the action
            // runs, even when that action only shows a toast.
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                DropdownMenuItem(
                    text = { Text(tr("share_photo")) },
                    leadingIcon = { Icon(iconFor("share"), null) },
                    onClick = {
                        menuOpen = false
                        if (firstPhoto == null) {
                            // Shown instead of a share when the document has no photo linked under
                            // the "document" kind.
                            Toast.makeText(ctx, tr("toast_no_photo_to_share"), Toast.LENGTH_SHORT).show()
                        } else {
                            PhotoStorage.shareImage(ctx, Uri.parse(firstPhoto.uri))
                        }
                    }
                )
                DropdownMenuItem(
                    text = { Text(tr("download_photo")) },
                    leadingIcon = { Icon(iconFor("download_photo"), null) },
                    onClick = {
                        menuOpen = false
                        if (firstPhoto == null) {
                            Toast.makeText(ctx, tr("toast_no_photo_to_download"), Toast.LENGTH_SHORT).show()
                        } else {
                            // The save runs in the scope from rememberCoroutineScope, which is
                            // cancelled if this card leaves composition. The toast is shown only
                            // after the result comes back.
                            scope.launch {
                                // The target file name is the document name with ".jpg" appended,
                                // so a document named "Passport" is saved as "Passport.jpg". The
                                // result flag decides whether the success or the failure message
                                // is shown.
                                val ok = PhotoStorage.downloadToPublicDownloads(ctx, Uri.parse(firstPhoto.uri), "${d.name}.jpg")
                                val msgKey = if (ok) "toast_saved_to_downloads" else "toast_save_failed"
                                Toast.makeText(ctx, tr(msgKey), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                )
                // Only forwards the document id through the wrapped callback. Moving the document
                // is left to the caller.
                DropdownMenuItem(
                    text = { Text(tr("move_location")) },
                    leadingIcon = { Icon(iconFor("pin"), null) },
                    onClick = {
                        menuOpen = false
                        onPindahLokasi()
                    }
                )
                DropdownMenuItem(
                    text = { Text(tr("add_photo_document")) },
                    leadingIcon = { Icon(iconFor("add_photo"), null) },
                    onClick = {
                        menuOpen = false
                        pickDocPhoto()
                    }
                )
            }
        }
    }
}

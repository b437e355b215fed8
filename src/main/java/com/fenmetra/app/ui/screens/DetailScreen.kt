/*
 * Shows one document from AppState. It has a strip of document-photo thumbnails with an add tile,
 * the document's name and detail rows, editable extra fields saved on request, and share or
 * download of the first document photo. A row of check photos follows. Tapping a thumbnail in
 * either strip sets three shared lightbox variables: the photo list, the start index and the open
 * flag. That opens LightboxDialog over the column. The dialog returns the uri of the page on
 * screen through onShare or onDownload, which pass it to PhotoStorage.
 */
package com.fenmetra.app.ui.screens

import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import coil.compose.AsyncImage
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.FieldType
import com.fenmetra.app.data.PhotoRef
import com.fenmetra.app.data.PhotoStorage
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.components.SecondaryButton
import com.fenmetra.app.ui.components.SectionTitle
import com.fenmetra.app.ui.components.StatusBadge
import com.fenmetra.app.ui.components.rememberCameraCapture
import com.fenmetra.app.ui.components.rememberGalleryPickerMultiple
import com.fenmetra.app.ui.theme.BgSurface2
import com.fenmetra.app.ui.theme.TextMuted
import com.fenmetra.app.ui.theme.TextPrimary
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Detail dokumen: thumbnail horizontal + indikator jumlah, kolom Additional Info,
    tombol Share/Download bersisian, tombol Pindahkan Lokasi, history foto cek, dan zoom
    fullscreen dengan tombol Bagikan (share chooser) / Unduh (simpan ke Downloads device). */
@Composable
fun DetailScreen(docId: String, onBack: () -> Unit, onPindahLokasi: () -> Unit, onOpenChecklistHistory: () -> Unit) {
    // When no document matches docId, the function returns before any remember call and draws
    // nothing, not even the lightbox.
    val doc = AppState.documents.find { it.id == docId } ?: return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Photos are split by a kind string, "document" or "check". New photos added below use
    // "document", so they land only in this first list.
    val docPhotos = AppState.photosFor(docId, "document")
    val checkPhotos = AppState.photosFor(docId, "check")
    // The lightbox keeps its own copy of whichever list was tapped, so the pager pages match the
    // strip the user came from.
    var lightboxPhotos by remember { mutableStateOf(listOf<PhotoRef>()) }
    var lightboxIndex by remember { mutableIntStateOf(0) }
    var lightboxOpen by remember { mutableStateOf(false) }

    // Each picked uri is stored separately as a document photo, in string form, in the order the
    // picker returns them.
    val galleryPicker = rememberGalleryPickerMultiple { uris -> uris.forEach { AppState.addPhoto(docId, it.toString(), "document") } }
    val cameraCapture = rememberCameraCapture { uri -> AppState.addPhoto(docId, uri.toString(), "document") }

    Column(Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
        HeaderBar(tr("document_detail"), onBack, "checklist", onOpenChecklistHistory)

        Text(
            if (docPhotos.isEmpty()) tr("no_doc_photos_yet") else "${docPhotos.size} " + tr("photos_saved_tap_to_zoom"),
            Modifier.padding(horizontal = 20.dp, vertical = 8.dp), color = TextMuted, fontSize = 11.5.sp
        )

        // ── Thumbnail horizontal scroller ──
        LazyRow(
            contentPadding = PaddingValues(horizontal = 20.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The position found in docPhotos becomes the lightbox start page, so the tapped
            // thumbnail opens first.
            items(docPhotos) { ph ->
                val idx = docPhotos.indexOf(ph)
                Box(
                    Modifier.size(70.dp).clip(RoundedCornerShape(16.dp))
                        .clickable {
                            // All three values are set in the same click, so the dialog opens on
                            // the correct list and page together.
                            lightboxPhotos = docPhotos; lightboxIndex = idx; lightboxOpen = true
                        }
                ) {
                    AsyncImage(model = Uri.parse(ph.uri), contentDescription = null, modifier = Modifier.fillMaxSize())
                }
            }
            // The add tile is always the last item, and it is shown even when there are no photos.
            // Because showPick is remembered inside this item, the chooser's open state belongs to
            // this tile alone.
            item {
                var showPick by remember { mutableStateOf(false) }
                Box(
                    Modifier.size(70.dp).clip(RoundedCornerShape(16.dp)).background(BgSurface2)
                        .clickable { showPick = true },
                    contentAlignment = Alignment.Center
                ) { Text("+", color = TextMuted, fontSize = 22.sp) }
                // The chooser receives both launchers, and its dismiss callback only clears
                // showPick.
                PhotoActionDialog(showPick, { showPick = false }, cameraCapture, galleryPicker)
            }
        }

        Spacer(Modifier.height(14.dp))
        Text(
            doc.name, Modifier.padding(horizontal = 20.dp),
            color = TextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(6.dp))

        // Category always shows the same translated label for every document; it is not read from
        // doc.
        DetailRow(tr("category"), tr("legal_certificate"))
        DetailRow(tr("location_label"), doc.loc)
        // The first history entry is taken as the last check. With no history, the row shows the
        // pending label.
        val lastCheck = AppState.historyFor(docId).firstOrNull()
        // The formatter is remembered so it is not rebuilt on each recomposition. The Indonesian
        // locale gives Indonesian month names, and checkedAt is read as epoch milliseconds by
        // Date.
        val dateFmt = remember { SimpleDateFormat("dd MMM yyyy", Locale("in", "ID")) }
        DetailRow(tr("last_checked"), lastCheck?.let { dateFmt.format(Date(it.checkedAt)) } ?: tr("status_pending"))
        // This uses the slot overload so the status badge composable sits where the value text
        // would go.
        DetailRow(tr("status_label")) { StatusBadge(doc.status) }

        // ── Additional Info ──
        val additionalFields = AppState.docParams.filter { it.active }
        if (additionalFields.isNotEmpty()) {
            // Edits stay in this map until Save is pressed, and it only gains keys the user has
            // changed. Keying on docId discards unsaved edits when another document is shown.
            val values = remember(docId) { mutableStateMapOf<String, String>() }
            SectionTitle(tr("additional_info"))
            additionalFields.forEach { param ->
                val v = values[param.key] ?: AppState.fieldValue(docId, param.key)
                when (param.type) {
                    FieldType.DATE -> DateField(param.label, v, { values[param.key] = it })
                    FieldType.NUMBER -> FormField(param.label, v, { values[param.key] = it }, placeholder = tr("fill_in") + " " + param.label.lowercase(), keyboardType = KeyboardType.Number)
                    FieldType.TEXT -> FormField(param.label, v, { values[param.key] = it }, placeholder = tr("fill_in") + " " + param.label.lowercase())
                }
            }
            Box(Modifier.padding(horizontal = 20.dp, vertical = 4.dp)) {
                SecondaryButton(tr("save_additional_info"), Modifier.fillMaxWidth()) {
                    // Every active field is written, edited or not, so untouched fields rewrite
                    // their stored value. The toast is shown after the loop no matter what was
                    // changed.
                    additionalFields.forEach { param ->
                        val v = values[param.key] ?: AppState.fieldValue(docId, param.key)
                        AppState.setFieldValue(docId, param.key, v)
                    }
                    Toast.makeText(context, tr("toast_info_saved"), Toast.LENGTH_SHORT).show()
                }
            }
        }

        // ── Bagikan + Unduh (bersisian) ──
        Row(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            PrimaryButton(tr("share"), Modifier.weight(1f)) {
                // Share always uses the first document photo. Check photos cannot be shared from
                // this button, only from the lightbox.
                val firstDocPhoto = docPhotos.firstOrNull()
                if (firstDocPhoto == null) Toast.makeText(context, tr("toast_no_photo_to_share"), Toast.LENGTH_SHORT).show()
                else PhotoStorage.shareImage(context, Uri.parse(firstDocPhoto.uri))
            }
            SecondaryButton(tr("download"), Modifier.weight(1f)) {
                val firstDocPhoto = docPhotos.firstOrNull()
                if (firstDocPhoto == null) Toast.makeText(context, tr("toast_no_photo_to_download"), Toast.LENGTH_SHORT).show()
                else scope.launch {
                    // The saved file is named after the document plus ".jpg", whatever the source
                    // image's actual format is.
                    val ok = PhotoStorage.downloadToPublicDownloads(context, Uri.parse(firstDocPhoto.uri), "${doc.name}.jpg")
                    Toast.makeText(context, tr(if (ok) "toast_saved_to_downloads" else "toast_save_failed"), Toast.LENGTH_SHORT).show()
                }
            }
        }

        Box(Modifier.padding(horizontal = 20.dp)) {
            // Moving the location is left entirely to the caller through onPindahLokasi.
            SecondaryButton(tr("move_document_location"), Modifier.fillMaxWidth(), onClick = onPindahLokasi)
        }

        // ── History foto cek ──
        SectionTitle(tr("check_photo_history"))
        // Check photos sit in a plain Row with no add tile and no scrolling, so a long list is not
        // scrolled.
        if (checkPhotos.isEmpty()) {
            Text(tr("no_check_photos"), Modifier.padding(horizontal = 20.dp), color = TextMuted, fontSize = 11.5.sp)
        } else {
            Row(Modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                checkPhotos.forEach { ph ->
                    Box(
                        Modifier.size(70.dp).clip(RoundedCornerShape(16.dp))
                            .clickable { lightboxPhotos = checkPhotos; lightboxIndex = checkPhotos.indexOf(ph); lightboxOpen = true }
                    ) { AsyncImage(model = Uri.parse(ph.uri), contentDescription = null, modifier = Modifier.fillMaxSize()) }
                }
            }
        }
    }

    // The dialog is drawn outside the column so it covers the screen. The non-empty check matters
    // because LightboxDialog clamps with coerceIn(0, size - 1), and for an empty list that range
    // is inverted and throws.
    if (lightboxOpen && lightboxPhotos.isNotEmpty()) {
        LightboxDialog(
            photos = lightboxPhotos, startIndex = lightboxIndex,
            onDismiss = { lightboxOpen = false },
            onShare = { uri -> PhotoStorage.shareImage(context, Uri.parse(uri)) },
            onDownload = { uri ->
                scope.launch {
                    // This is the same save path as the Download button, but it uses the uri of
                    // the lightbox page currently on screen.
                    val ok = PhotoStorage.downloadToPublicDownloads(context, Uri.parse(uri), "${doc.name}.jpg")
                    Toast.makeText(context, tr(if (ok) "toast_saved_to_downloads" else "toast_save_failed"), Toast.LENGTH_SHORT).show()
                }
            }
        )
    }
}

/**
 * The label is pushed to the left edge and the value to the right by SpaceBetween.
 */
@Composable private fun DetailRow(label: String, value: String) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(label, color = TextMuted, fontSize = 13.sp)
        Text(value, color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Content is centred vertically so a taller composable, such as the badge, lines up with the label
 * text.
 */
@Composable private fun DetailRow(label: String, content: @Composable () -> Unit) {
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = TextMuted, fontSize = 13.sp)
        content()
    }
}

/** Zoom fullscreen dengan swipe horizontal antar foto + pinch-zoom, tombol X (kanan atas)
    dan Bagikan (share chooser) / Unduh (ke Downloads device) di bawah. */
@OptIn(ExperimentalFoundationApi::class)
@Composable private fun LightboxDialog(
    photos: List<PhotoRef>, startIndex: Int,
    onDismiss: () -> Unit,
    onShare: (String) -> Unit,
    onDownload: (String) -> Unit
) {
    // The start index is clamped into the list's range; for example, 5 with 3 photos becomes 2.
    // The remember has no key, so startIndex is read once, each time the dialog enters
    // composition.
    var index by remember { mutableIntStateOf(startIndex.coerceIn(0, photos.size - 1)) }
    // State transformasi bersama untuk foto yang sedang ditampilkan.
    var scale by remember { mutableStateOf(1f) }
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }
    // Current follows index, which tracks the pager, so share and download always act on the page
    // on screen.
    val current = photos[index]
    // A back press or outside tap calls onDismiss, which in DetailScreen clears the open flag and
    // removes this dialog.
    Dialog(onDismissRequest = onDismiss) {
        // The page count is read from photos.size, and the pager starts on the clamped index.
        val state = rememberPagerState(initialPage = index) { photos.size }
        // Index mengikuti halaman pager; zoom+pan di-reset setiap kali halaman berubah.
        LaunchedEffect(state) { snapshotFlow { state.currentPage }.collect { index = it; scale = 1f; offsetX = 0f; offsetY = 0f } }
        Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.Center) {
            HorizontalPager(state = state, modifier = Modifier.fillMaxSize()) { page ->
                // Hanya foto yang sedang ditampilkan yang diberi transform.
                val isCurrent = page == state.currentPage
                // Pages that are not current get a plain Modifier, so a neighbour slides in at
                // normal size and does not pick up the zoom of the page being left.
                val zoomMod = if (isCurrent) {
                    Modifier.graphicsLayer(scaleX = scale, scaleY = scale, translationX = offsetX, translationY = offsetY)
                        .transformable(state = rememberTransformableState { zoomChange, panChange, _ ->
                            scale = (scale * zoomChange).coerceAtLeast(1f)
                            // Scale is floored at 1, so pinching cannot shrink a photo below its
                            // fitted size. For example, 1.0 × 0.8 gives 0.8, which is raised to 1.
                            // Pan is added only while zoomed in; back at 1 the photo is centred again.
                            if (scale > 1f) { offsetX += panChange.x; offsetY += panChange.y } else { offsetX = 0f; offsetY = 0f }
                        }, canPan = { scale > 1f })
                } else Modifier
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // ContentScale.Fit shows the whole photo at scale 1. The zoom modifier is
                    // chained after fillMaxSize, so the full-size box is what gets scaled and
                    // moved.
                    AsyncImage(model = Uri.parse(photos[page].uri), contentDescription = null,
                        modifier = Modifier.fillMaxSize().then(zoomMod),
                        contentScale = ContentScale.Fit)
                }
            }
            // The close button is declared after the pager, so it is drawn above it and gets taps
            // in its corner.
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd).padding(16.dp)) {
                Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
            }
            Row(Modifier.align(Alignment.BottomCenter).padding(24.dp), horizontalArrangement = Arrangement.spacedBy(24.dp)) {
                // Both buttons pass current.uri, so the photo acted on is the one the pager shows
                // when the button is tapped.
                IconButton(onClick = { onShare(current.uri) }) { Icon(Icons.Default.ContentCopy, contentDescription = tr("share"), tint = Color.White) }
                IconButton(onClick = { onDownload(current.uri) }) { Icon(Icons.Default.Download, contentDescription = tr("download"), tint = Color.White) }
            }
        }
    }
}

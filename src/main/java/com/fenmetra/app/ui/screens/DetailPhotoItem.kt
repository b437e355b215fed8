package com.fenmetra.app.ui.screens

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.fenmetra.app.data.PhotoRef

@Composable
private fun LazyItemScope.DetailPhotoItem(
    index: Int,
    items: List<PhotoRef>,
    docPhotos: List<PhotoRef>,
    lightboxPhotos: MutableState<List<PhotoRef>>,
    lightboxIndex: MutableIntState,
    lightboxOpen: MutableState<Boolean>,
) {
    // Reads from items, but the click passes docPhotos, so the lightbox pages through docPhotos
    // rather than this list. Index must be within items or this throws.
    val ref = items[index]
    // Clip comes before clickable so the press ripple follows the 16dp rounded corners.
    Box(
        Modifier
            .width(170.dp).height(170.dp)
            .clip(RoundedCornerShape(16.dp))
            .clickable { detailScreenPhotoClick(docPhotos, ref, lightboxPhotos, lightboxIndex, lightboxOpen) },
        contentAlignment = Alignment.TopStart,
    ) {
            AsyncImage(
                model = Uri.parse(ref.uri),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
            )
    }
}

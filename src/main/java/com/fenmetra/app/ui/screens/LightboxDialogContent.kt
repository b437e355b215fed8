/*
 * Shows one photo at a time in a tall, rounded, dark panel. The panel has a position counter and
 * share, download and close icons at the top, a pinch-zoomable and draggable image between
 * wrap-around previous and next arrows, dot indicators, and two bottom action buttons. The caller
 * owns the photo index, zoom and pan state holders, which this code reads and writes. The image
 * and every share or download action use `current`, while the counter and dots use `index`, so the
 * two agree only when the caller derives `current` from `index`.
 */
package com.fenmetra.app.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.fenmetra.app.data.PhotoRef
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.components.iconFor

/**
 * `scale`, `offsetX` and `offsetY` hold the zoom factor and pixel translation applied to the
 * image. Both arrows reset them to 1, 0 and 0 whenever they change `index`.
 */
private class LightboxDialogContent(
    private val photos: List<PhotoRef>,
    private val index: MutableIntState,
    private val onShare: (String) -> Unit,
    private val current: PhotoRef,
    private val onDownload: (String) -> Unit,
    private val onClose: () -> Unit,
    private val scale: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val offsetY: MutableState<Float>
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(0.85f).clip(RoundedCornerShape(20.dp)).background(Color.Black.copy(alpha = 0.94f))
        ) {
            Row(
                Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows a one-based position, so index 0 of 5 photos reads "1 / 5".
                Text(
                    "${index.intValue + 1} / ${photos.size}",
                    color = Color.White.copy(alpha = 0.8f),
                    fontSize = 12.sp
                )
                Row(horizontalArrangement = Arrangement.spacedBy(18.dp)) {
                    Icon(
                        iconFor("share"),
                        contentDescription = tr("share"),
                        tint = Color.White,
                        modifier = Modifier.clickable { onShare(current.uri) })
                    Icon(
                        iconFor("download"),
                        contentDescription = tr("download"),
                        tint = Color.White,
                        modifier = Modifier.clickable { onDownload(current.uri) })
                    Icon(
                        iconFor("close"),
                        contentDescription = tr("close"),
                        tint = Color.White,
                        modifier = Modifier.clickable { onClose() })
                }
            }
            Box(
                Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The arrows only exist when there are at least two photos. This also means the
                // modulo arithmetic in their click handlers never runs with a size of 0 or 1.
                if (photos.size > 1) {
                    Icon(
                        iconFor("chevron_left"),
                        contentDescription = tr("previous"),
                        tint = Color.White,
                        modifier = Modifier.align(Alignment.CenterStart).clickable {
                            // Adding `photos.size` before the modulo keeps the result
                            // non-negative, because Kotlin's `%` keeps the sign of the dividend.
                            // With 4 photos at index 0, this gives (0 - 1 + 4) % 4 = 3, wrapping
                            // to the last photo instead of -1.
                            index.intValue = (index.intValue - 1 + photos.size) % photos.size
                            // Zoom and pan are cleared so that the newly selected photo starts
                            // unzoomed and centred rather than inheriting the previous photo's
                            // transform.
                            scale.value = 1f
                            offsetX.value = 0f
                            offsetY.value = 0f
                        }.padding(10.dp)
                    )
                }
                // Zoom and pan are applied through `graphicsLayer`, so they change only how the
                // image is drawn, not its laid-out size. The `pointerInput` key is the index, so
                // the gesture detector restarts whenever the photo changes.
                AsyncImage(
                    model = Uri.parse(current.uri),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth(0.85f).fillMaxHeight(0.85f).graphicsLayer(
                        scaleX = scale.value,
                        scaleY = scale.value,
                        translationX = offsetX.value,
                        translationY = offsetY.value
                    ).pointerInput(index.intValue) {
                        // Pinch to zoom and drag to pan the current photo
                        detectTransformGestures { _, pan, zoom, _ ->
                            scale.value = scale.value * zoom
                            // Each pinch multiplies the scale by the gesture's zoom factor. Drag
                            // deltas are added to the translation in pixels as they arrive,
                            // regardless of the current scale.
                            offsetX.value = offsetX.value + pan.x
                            offsetY.value = offsetY.value + pan.y
                        }
                    }
                )
                if (photos.size > 1) {
                    Icon(
                        iconFor("chevron_right"),
                        contentDescription = tr("next"),
                        tint = Color.White,
                        modifier = Modifier.align(Alignment.CenterEnd).clickable {
                            // Moving forward from the last photo wraps to the first: with 4
                            // photos, index 3 becomes (3 + 1) % 4 = 0.
                            index.intValue = (index.intValue + 1) % photos.size
                            scale.value = 1f
                            offsetX.value = 0f
                            offsetY.value = 0f
                        }.padding(10.dp)
                    )
                }
            }
            if (photos.size > 1) {
                Row(
                    Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // There is one dot per photo. The dot matching `index` is drawn fully white
                    // and the others at 35% opacity.
                    for (dotIndex in photos.indices) {
                        Box(
                            modifier = Modifier.padding(3.dp).size(6.dp).clip(CircleShape).background(
                                if (dotIndex == index.intValue) Color.White else Color.White.copy(
                                    alpha = 0.35f
                                )
                            )
                        )
                    }
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The bottom buttons repeat the header's share and download actions, passing the
                // same `current.uri` to the same callbacks.
                PrimaryButton(
                    tr("share_photo"),
                    Modifier.weight(1f)
                ) { onShare(current.uri) }
                // The download action is a plain clickable box with a translucent background,
                // which sets it apart visually from the primary share button beside it. The two
                // split the row equally through `weight(1f)`.
                Box(
                    modifier = Modifier.weight(1f).clip(RoundedCornerShape(12.dp))
                        .background(Color.White.copy(alpha = 0.12f)).clickable { onDownload(current.uri) }
                        .padding(vertical = 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        tr("download_photo"),
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

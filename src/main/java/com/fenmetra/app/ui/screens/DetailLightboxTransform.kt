/*
 * Applies pinch-zoom and pan gestures to caller-owned scale and offset state, e.g. for an image
 * lightbox.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.lightboxTransform(
    scale: MutableState<Float>,
    offsetX: MutableState<Float>,
    offsetY: MutableState<Float>,
) {
    detectTransformGestures { _, pan, zoom, _ ->
        scale.value = (scale.value * zoom).coerceIn(1f, 4f)
        offsetX.value += pan.x
        offsetY.value += pan.y
    }
}

package com.fenmetra.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.fenmetra.app.data.PhotoRef

/**
 * Only builds a callback. Nothing is reset until the returned lambda is invoked.
 */
private fun lightboxDialogAction(
    photos: List<PhotoRef>,
    index: MutableIntState,
    scale: MutableState<Float>,
    offsetX: MutableState<Float>,
    offsetY: MutableState<Float>,
): () -> Unit = { lightboxDialogReset(photos, index, scale, offsetX, offsetY) }

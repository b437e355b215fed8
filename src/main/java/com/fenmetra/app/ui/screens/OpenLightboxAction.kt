package com.fenmetra.app.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.fenmetra.app.data.PhotoRef

private class OpenLightboxAction(
    private val docPhotos: List<PhotoRef>,
                               private val photo: PhotoRef,
    private val lightboxPhotos: MutableState<List<PhotoRef>>,
    private val lightboxIndex: MutableIntState,
    private val lightboxOpen: MutableState<Boolean>
) : () -> Unit {
    /**
     * The position is looked up at each tap, not when built; a photo absent from docPhotos gives
     * -1.
     */
    override fun invoke(): Unit = openLightbox(lightboxPhotos, lightboxIndex, lightboxOpen, docPhotos, docPhotos.indexOf(photo))
}

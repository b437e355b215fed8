/*
 * Takes a colour-search flag plus five mutable boolean states that callers share through
 * MutableState references.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.runtime.MutableState

internal fun applyLokasiSettings(
    searchByColors: Boolean,
    showAuthor: MutableState<Boolean>,
    useColorLabels: MutableState<Boolean>,
    enableCarousel: MutableState<Boolean>,
    enableCategories: MutableState<Boolean>,
    showLokasiSettings: MutableState<Boolean>,
) {
}

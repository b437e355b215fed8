/*
 * Draws a square tile for a lazy list that offers two ways to add photos: a tap on the tile runs
 * pickMorePhotos, and a tap on its small bottom caption runs captureMorePhotos. Both actions come
 * from the constructor, so the tile holds no state of its own.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.IndigoSoft as indigoSoft

private class AddPhotoItem(
    private val pickMorePhotos: () -> Unit,
    private val captureMorePhotos: () -> Unit
) {

    @Composable
    fun LazyItemScope.Content() {
        // The 170 dp square is clipped before background and clickable, so the fill and the tap
        // ripple both follow the 16 dp rounded corners.
        Column(
            Modifier.width(170.dp).height(170.dp).clip(RoundedCornerShape(16.dp))
                .background(indigoSoft).clickable(onClick = pickMorePhotos),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(iconFor("add"), null, tint = indigo)
            Spacer(Modifier.height(4.dp))
            Text(tr("add_photo"), color = indigo, fontSize = 11.sp)
            Spacer(Modifier.height(6.dp))
            // This caption has its own clickable inside the clickable column, so a tap on it runs
            // the camera action instead of the picker.
            Text(
                tr("or_camera"),
                modifier = Modifier.clickable(onClick = captureMorePhotos),
                color = indigo, fontSize = 10.sp
            )
        }
    }
}

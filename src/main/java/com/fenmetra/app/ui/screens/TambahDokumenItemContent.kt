/*
 * Renders one entry of a lazy list of picked photos as a 64dp rounded thumbnail, loaded
 * asynchronously, with a translucent round button in the top-end corner. The class is itself a
 * composable function of item scope and index. It reads the photo from items by index, and the
 * button removes it from the shared pickedPhotos state list.
 */
package com.fenmetra.app.ui.screens

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.tr

// One thumbnail of a picked photo, with a small round button in the corner that removes it.
internal class TambahDokumenItemContent(
  private val items: List<Uri>,
  private val pickedPhotos: SnapshotStateList<Uri>,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(itemScope: LazyItemScope, index: Int) {
    // The index must lie within items, or this throws.
    val uri = items[index]
    Box(modifier = Modifier.size(64.dp), contentAlignment = Alignment.TopStart) {
      AsyncImage(
        model = uri,
        contentDescription = null,
        modifier = Modifier.fillMaxSize().clip(RoundedCornerShape(10.dp)),
      )
      // Declared after the image, so it draws on top. A tap removes the first Uri in pickedPhotos
      // equal to this one, matching by value rather than by position.
      Box(
        modifier =
          Modifier.align(Alignment.TopEnd)
            .padding(2.dp)
            .size(18.dp)
            .clip(RoundedCornerShape(50))
            .background(Color.Black.copy(alpha = 0.6f))
            .clickable { pickedPhotos.remove(uri) },
        contentAlignment = Alignment.Center,
      ) {
        // The 11dp icon sits centred inside the 18dp circle.
        Icon(
          imageVector = iconFor("close"),
          contentDescription = tr("delete"),
          modifier = Modifier.size(11.dp),
          tint = Color.White,
        )
      }
    }
  }
}

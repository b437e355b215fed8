package com.fenmetra.app.ui.screens

import android.net.Uri

internal class ItemContentTypeAt(
  private val contentType: (Uri) -> Any?,
  private val items: List<Uri>,
) : (Int) -> Any? {
  /**
   * i must lie within items, otherwise List.get throws IndexOutOfBoundsException.
   */
  override fun invoke(i: Int): Any? = contentType(items[i])
}

package com.fenmetra.app.ui.screens

import android.net.Uri

internal class ItemKeyAt(
  private val key: (Uri) -> Any?,
  private val items: List<Uri>,
) : (Int) -> Any? {
  /**
   * i must lie within items, otherwise List.get throws IndexOutOfBoundsException.
   */
  override fun invoke(i: Int): Any? = key(items[i])
}

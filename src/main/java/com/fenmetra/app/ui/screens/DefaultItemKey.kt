package com.fenmetra.app.ui.screens

import android.net.Uri

// Default content type for every picked photo in the list: none.
internal object DefaultItemKey : (Uri) -> Any? {
  /**
   * Returns null for every uri, so no uri gets a key of its own.
   */
  override fun invoke(u: Uri): Any? = null
}

/*
 * Turns a per-item content-type function into an index lookup by reading items[index].
 */
package com.fenmetra.app.ui.screens

internal class ItemContentTypeAt<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

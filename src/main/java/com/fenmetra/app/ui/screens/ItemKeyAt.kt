/*
 * Turns a per-item key function into an index lookup, and an index outside items throws.
 */
package com.fenmetra.app.ui.screens

internal class ItemKeyAt<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

package com.fenmetra.app.ui.screens

/**
 * Per-index key provider: maps a row index to the key of the item at that index.
 *
 * @param key key provider for a single item.
 * @param items the list whose rows are keyed.
 */
class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException, and keys must be unique within the
     * list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

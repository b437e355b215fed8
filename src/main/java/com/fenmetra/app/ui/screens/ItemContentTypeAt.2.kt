package com.fenmetra.app.ui.screens

/**
 * Per-index content-type provider: maps a row index to the content type of the
 * item at that index.
 *
 * @param contentType content-type provider for a single item.
 * @param items the list whose rows are typed.
 */
class ItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    /**
     * An index outside items throws, and rows with equal content types can reuse each other's
     * composition.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}

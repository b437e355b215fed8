package com.fenmetra.app.ui.screens

/** Non-capturing provider passed as the LazyListScope.items contentType parameter. */
object NullContentType : (Any?) -> Any? {
    /**
     * Every row gets the same null type, so all rows share one reuse pool.
     */
    override fun invoke(item: Any?): Any? = null
}

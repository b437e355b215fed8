/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.fenmetra.app.ui.screens

private object DefaultContentType : (Any) -> Any? { override fun invoke(ignored: Any): Any? = null }

/*
 * Immutable pair of strings q and a, compared by value.
 */
package com.fenmetra.app.data

data class FaqEntry(val q: String, val a: String)

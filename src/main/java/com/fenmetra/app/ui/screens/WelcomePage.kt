package com.fenmetra.app.ui.screens

/**
 * Private to this file. Equality and copy come from the data class.
 */
private data class WelcomePage(val iconKey: String, val titleKey: String, val descKey: String)

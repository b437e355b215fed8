/*
 * Sets each language on the profile in turn and records two lookups, so one map compares every
 * case; "EN" and the empty string show that only exact lower-case "en" chooses English.
 */
package com.fenmetra.app

import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.ProfileData
import com.fenmetra.app.ui.tr
import org.junit.Assert.assertEquals
import org.junit.Test

/** tr: English only for "en", Indonesian for any other language, the key itself when no table has it. */
class StringsTest : AppTest() {
    @Test fun trFallsBackToIndonesianForOtherLanguagesAndToTheKeyForUnknownKeys() {
        launch()
        // The profile is set before each pair of lookups, since tr follows the current profile
        // language.
        val seen = listOf("en", "id", "fr", "EN", "").associateWith {
            AppState.profile.value = ProfileData(language = it)
            listOf(tr("nav_home"), tr("no_such_key"))
        }
        val id = listOf("Beranda", "no_such_key")
        assertEquals(mapOf("en" to listOf("Home", "no_such_key"), "id" to id, "fr" to id, "EN" to id, "" to id), seen)
    }
}

/*
 * Shows two language chips side by side; each gets a label, a language code and the profile's
 * current language, and its callback stores the chosen code through AppState.updateProfile.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.ProfileData

@Composable
internal fun ProfileScreenRow(data: ProfileData) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The callback copies the current profile with only language replaced, so the other
        // profile fields keep their values.
        LangChip(
            "ID",
            "id",
            data.language
        ) { lang -> AppState.updateProfile { current -> current.copy(language = lang) } }
        // Fixed 6dp gap between the two chips.
        Spacer(Modifier.width(6.dp))
        LangChip(
            "EN",
            "en",
            data.language
        ) { lang -> AppState.updateProfile { current -> current.copy(language = lang) } }
    }
}

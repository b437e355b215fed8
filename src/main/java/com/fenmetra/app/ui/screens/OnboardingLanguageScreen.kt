/*
 * Lets the user pick the app language during onboarding. The screen starts from the profile's
 * current language and keeps the pick in local state. Each LanguageOption only compares its own
 * code with that pick and reports taps through a callback, so it holds no state of its own. The
 * pick is written to AppState only when the next button is pressed, and then onNext passes control
 * to the caller.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.theme.BorderLight
import com.fenmetra.app.ui.theme.Indigo
import com.fenmetra.app.ui.theme.IndigoSoft
import com.fenmetra.app.ui.theme.Surface
import com.fenmetra.app.ui.theme.TextMuted
import com.fenmetra.app.ui.theme.TextPrimary

@Composable
fun OnboardingLanguageScreen(onNext: () -> Unit) {
    // remember has no key, so the profile language is read only on first composition, and later
    // profile changes don't reset the pick.
    var lang by remember { mutableStateOf(AppState.profile.value.language) }

    Column(modifier = Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Spacer(Modifier.height(30.dp))
        Text(tr("onboarding_language_title"), color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(tr("onboarding_language_desc"), color = TextMuted, fontSize = 13.sp)
        Spacer(Modifier.height(28.dp))

        // Both options get the same lang; if the profile holds a code other than "id" or "en",
        // neither row is highlighted, and pressing next saves that code unchanged.
        LanguageOption("Bahasa Indonesia", "id", lang) { lang = it }
        Spacer(Modifier.height(12.dp))
        LanguageOption("English", "en", lang) { lang = it }

        // The weighted spacer takes all leftover height, which pins the button to the bottom of
        // the column.
        Spacer(Modifier.weight(1f))
        PrimaryButton(tr("onboarding_next"), modifier = Modifier.fillMaxWidth()) {
            // Persist the chosen language only when the user confirms
            AppState.updateProfile { it.copy(language = lang) }
            onNext()
        }
    }
}

@Composable
private fun LanguageOption(label: String, value: String, selected: String, onSelect: (String) -> Unit) {
    // Selection is an exact string match, so with selected "en" only the English row gets the
    // highlight colours, border and check icon.
    val isSel = selected == value
    Row(modifier = Modifier.fillMaxWidth()
        .clip(RoundedCornerShape(14.dp))
        .background(if (isSel) IndigoSoft else Surface)
        .border(1.5.dp, if (isSel) Indigo else BorderLight, RoundedCornerShape(14.dp))
        .clickable { onSelect(value) }
        .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically) {
        Text(label, color = if (isSel) Indigo else TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
        // The icon has no content description; the row's label text already names the option.
        if (isSel) Icon(iconFor("check_circle"), null, Modifier.size(20.dp), tint = Indigo)
    }
}

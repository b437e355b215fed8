/*
 * Shows a name form prefilled with the current profile name. When the button is pressed, it writes
 * the typed name into AppState's profile before calling onNext. The text lives only in local state
 * until that press, so leaving without pressing saves nothing.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextPrimary as textPrimary

// ─────────────────────────────────────────────────────────
//  ONBOARDING — NAME INPUT
// ─────────────────────────────────────────────────────────
@Composable
fun OnboardingProfileScreen(onNext: () -> Unit) {
    // The profile name is read once when this first composes; later profile changes will not
    // overwrite what the user is typing.
    val fullName = remember { mutableStateOf(AppState.profile.value.name) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(Modifier.height(30.dp))
        Text(
            tr("onboarding_profile_title"),
            color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(6.dp))
        Text(
            tr("onboarding_profile_desc"),
            color = textMuted, fontSize = 13.sp
        )
        Spacer(Modifier.height(28.dp))
        FormField(
            label = tr("full_name"),
            value = fullName.value,
            onValueChange = { fullName.value = it },
            placeholder = tr("onboarding_name_placeholder")
        )
        // The weight takes up the leftover height, which pins the button to the bottom of the
        // column.
        Spacer(Modifier.weight(1f))
        PrimaryButton(
            tr("onboarding_next"),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                AppState.updateProfile {
                    // A blank or whitespace-only entry keeps the existing name. Any other entry is
                    // saved exactly as typed, including surrounding spaces, since no trimming
                    // happens here.
                    it.copy(name = if (fullName.value.isBlank()) it.name else fullName.value)
                }
                onNext()
            }
        )
    }
}

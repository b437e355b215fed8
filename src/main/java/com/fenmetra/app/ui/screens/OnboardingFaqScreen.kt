/*
 * Last onboarding step. It shows a title and description, a scrollable list of question and answer
 * cards from AppState.faqList, and a full-width button that calls onComplete. The screen keeps no
 * state of its own; what finishing onboarding does is up to the caller of onComplete.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.theme.Surface
import com.fenmetra.app.ui.theme.TextMuted
import com.fenmetra.app.ui.theme.TextPrimary
import com.fenmetra.app.ui.theme.TextSecondary

// ─────────────────────────────────────────────────────────
//  ONBOARDING — FAQ, LAST STEP
// ─────────────────────────────────────────────────────────
@Composable
fun OnboardingFaqScreen(onComplete: () -> Unit) {
    // padding(24.dp) inside fillMaxSize keeps both the list and the button 24dp away from every
    // screen edge.
    Column(modifier = Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Spacer(Modifier.height(30.dp))
        Text(tr("onboarding_faq_title"), color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(tr("onboarding_faq_desc"), color = TextMuted, fontSize = 13.sp)
        Spacer(Modifier.height(20.dp))

        // The questions scroll in the height left above the button, which stays at the bottom.
        // faqList follows the language chosen in the first step.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // Each entry shows q as the bold question with a beneath it. An empty list leaves the
            // weighted area blank, and the button stays at the bottom.
            AppState.faqList.forEach { faq ->
                Column(
                    Modifier.fillMaxWidth().padding(vertical = 5.dp)
                        .background(Surface, RoundedCornerShape(14.dp))
                        .padding(14.dp)
                ) {
                    Text(faq.q, color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                    Spacer(Modifier.height(4.dp))
                    Text(faq.a, color = TextSecondary, fontSize = 12.5.sp)
                }
            }
        }
        Spacer(Modifier.height(16.dp))
        // This button is the only way out of the step, and it does nothing but call onComplete.
        PrimaryButton(tr("get_started_app"), modifier = Modifier.fillMaxWidth()) { onComplete() }
    }
}

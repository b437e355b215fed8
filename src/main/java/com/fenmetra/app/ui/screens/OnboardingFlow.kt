/*
 * Steps through onboarding screens in a fixed order, keeping the current step in remembered state
 * and moving forward when each screen calls back. Any step above 4 shows the FAQ screen, which
 * calls onComplete.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Composable
fun OnboardingFlow(onComplete: () -> Unit) {
    var step by remember { mutableIntStateOf(0) }
    when (step) {
        0 -> OnboardingLanguageScreen { step = 1 }
        // Finishing and skipping the carousel both move to step 2.
        1 -> WelcomeCarouselScreen(onFinish = { step = 2 }, onSkip = { step = 2 })
        2 -> OnboardingSampleDataScreen { step = 3 }
        3 -> OnboardingProfileScreen { step = 4 }
        4 -> OnboardingPinScreen { step = 5 }
        else -> OnboardingFaqScreen(onComplete = onComplete)
    }
}

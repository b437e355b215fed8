/*
 * Starts the app and picks its first screen from AppState's flags. AppState.init runs before
 * setContent, so the first composition already reads loaded state. The when order matters: splash
 * until ready, onboarding until complete, the PIN lock while appLocked, then the main navigation.
 */
package com.fenmetra.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.navigation.AppNavGraph
import com.fenmetra.app.ui.screens.OnboardingFlow
import com.fenmetra.app.ui.screens.PinLockScreen
import com.fenmetra.app.ui.screens.SplashScreen

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppState.init(applicationContext)
        setContent {
            // Splash while the first load runs, then onboarding once, the PIN lock, the app.
            when {
                !AppState.isReady.value -> SplashScreen()
                !AppState.onboardingComplete.value -> OnboardingFlow(onComplete = { AppState.completeOnboarding() })
                // onUnlocked is empty, so this screen goes away only when appLocked changes.
                AppState.appLocked.value -> PinLockScreen(onUnlocked = {})
                else -> AppNavGraph()
            }
        }
    }
}

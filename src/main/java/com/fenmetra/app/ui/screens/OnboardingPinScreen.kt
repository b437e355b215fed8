/*
 * Collects a four-digit PIN twice from a keypad and, when both entries match, saves it through
 * AppState.changePin and then calls onNext. Three remembered states drive the screen. firstPin
 * holds the first entry, and a non-null value switches the screen into confirm mode. pin holds the
 * digits being typed, and mismatch marks a failed confirmation. Each keypad tap goes into onDigit,
 * which appends the digit, checks for four digits and then advances or resets. The title,
 * description, colour and dot count all recompose from those same states.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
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
import com.fenmetra.app.ui.components.PinDots
import com.fenmetra.app.ui.components.PinKeypad
import com.fenmetra.app.ui.theme.BorderLight as borderLight
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.Red as red
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextPrimary as textPrimary

// ─────────────────────────────────────────────────────────
//  ONBOARDING — PIN SETUP
// ─────────────────────────────────────────────────────────
@Composable
fun OnboardingPinScreen(onNext: () -> Unit) {
    // Null means the first entry has not been completed yet.
    val firstPin = remember { mutableStateOf<String?>(null) }
    val pin = remember { mutableStateOf("") }
    val mismatch = remember { mutableStateOf(false) }
    // The confirmation step starts once a first PIN has been entered
    val isConfirm = firstPin.value != null

    // The keys rebuild the handler when the phase flips, so the captured isConfirm is never stale;
    // the state objects themselves are read fresh on each call.
    val onDigit = remember(isConfirm, onNext) {
        handleDigit@ { digit: String ->
            val current = pin.value
            // Extra taps after four digits are ignored.
            if (current.length >= 4) return@handleDigit
            // Any new digit clears the red mismatch message.
            mismatch.value = false
            val newPin = current + digit
            pin.value = newPin
            if (newPin.length == 4) {
                // After the first four digits, the entry is stored and the field emptied, which
                // flips isConfirm and starts the confirm phase.
                if (!isConfirm) {
                    firstPin.value = newPin
                    pin.value = ""
                } else {
                    if (newPin == firstPin.value) {
                        AppState.changePin(newPin)
                        onNext()
                    } else {
                        mismatch.value = true
                        pin.value = ""
                        firstPin.value = null
                    }
                }
            }
        }
    }

    // Unkeyed is enough here because it only touches the pin state object; it does not clear
    // mismatch.
    val onBackspace = remember {
        {
            val c = pin.value
            if (c.isNotEmpty()) pin.value = c.dropLast(1)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(30.dp))
        Text(
            if (isConfirm) tr("onboarding_pin_confirm_title")
            else tr("onboarding_pin_title"),
            color = textPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(6.dp))
        Text(
            when {
                mismatch.value -> tr("onboarding_pin_mismatch")
                isConfirm -> tr("onboarding_pin_confirm_desc")
                else -> tr("onboarding_pin_desc")
            },
            color = if (mismatch.value) red else textMuted, fontSize = 13.sp
        )
        Spacer(Modifier.height(28.dp))
        // Only the length is passed, so the entered digits are never rendered.
        PinDots(pin.value.length, indigo, borderLight)
        Spacer(Modifier.height(32.dp))
        PinKeypad(onDigit, onBackspace)
    }
}

/*
 * Shows a four-digit PIN entry screen backed by shared AppState values: the keypad edits
 * AppState.pinInput, and an effect keyed on that input checks it against AppState.pin once four
 * digits are present. A match clears appLocked and the input and then calls onUnlocked. A mismatch
 * sets pinError and clears the input, which switches the subtitle to a red error message.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.PinDots
import com.fenmetra.app.ui.components.PinKeypad
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.theme.BorderLight as borderLight
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.Red as red
import com.fenmetra.app.ui.theme.Surface as surface
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextPrimary as textPrimary

import kotlinx.coroutines.delay

/** PIN lock screen. */
@Composable fun PinLockScreen(onUnlocked: () -> Unit) {
    val input = AppState.pinInput.value; val error = AppState.pinError.value
    // Checked automatically as soon as the fourth digit is entered
    LaunchedEffect(input) {
        if (input.length == 4) {
            // Because the effect is keyed on input, a delete during this pause cancels the check
            // and restarts it with three digits, so no comparison happens.
            delay(220)
            // Both branches clear the input, so the next attempt starts from zero digits.
            if (input == AppState.pin.value) { AppState.appLocked.value = false; AppState.pinInput.value = ""; onUnlocked() }
            else { AppState.pinError.value = true; AppState.pinInput.value = "" }
        }
    }
    Column(Modifier.fillMaxSize().background(surface).padding(24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Box(Modifier.size(64.dp).background(indigo, RoundedCornerShape(20.dp)), contentAlignment = Alignment.Center) {
            Icon(iconFor("lock"), null, modifier = Modifier.size(28.dp), tint = Color.White)
        }
        Spacer(Modifier.height(16.dp))
        Text(tr("enter_pin"), color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(4.dp))
        // The error flag picks both the message key and its colour and weight, and it stays set
        // until the next digit is typed.
        Text(tr(if (error) "pin_wrong" else "secure_access"), color = if (error) red else textMuted, fontSize = 12.sp, fontWeight = if (error) FontWeight.SemiBold else FontWeight.Normal)
        Spacer(Modifier.height(24.dp))
        // Only the digit count reaches PinDots, so an input of "12" shows two filled dots.
        PinDots(input.length, indigo, borderLight)
        Spacer(Modifier.height(32.dp))
        // The length guard blocks a fifth digit while the check is pending. Deleting from an empty
        // input leaves it empty.
        PinKeypad(onDigit = { d -> if (AppState.pinInput.value.length < 4) { AppState.pinError.value = false; AppState.pinInput.value += d } }, onDelete = { AppState.pinInput.value = AppState.pinInput.value.dropLast(1) })
    }
}

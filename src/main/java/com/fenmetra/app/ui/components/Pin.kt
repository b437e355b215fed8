/*
 * Building blocks for entering a PIN: a row of dots showing how many digits are typed, and a
 * keypad that reports each press. Neither keeps the PIN. The caller holds it, passes its length as
 * filled, and applies onDigit and onDelete itself.
 */
package com.fenmetra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.ui.theme.IndigoSoft
import com.fenmetra.app.ui.theme.TextPrimary
import com.fenmetra.app.ui.theme.TextSecondary
import com.fenmetra.app.ui.tr

/** Four dots for a 4-digit PIN; the first [filled] use activeColor. */
@Composable
fun PinDots(filled: Int, activeColor: Color, inactiveColor: Color) {
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
        // Always four dots. filled = 2 colours the first two; any value of 4 or more colours all
        // four, and 0 or less colours none.
        repeat(4) { i ->
            Box(Modifier.size(14.dp).clip(CircleShape).background(if (i < filled) activeColor else inactiveColor))
        }
    }
}

/** 3×4 keypad: digits 1-9 and 0 go to onDigit as strings, the backspace key to onDelete. */
@Composable
fun PinKeypad(onDigit: (String) -> Unit, onDelete: () -> Unit) {
    // The empty string marks the blank cell left of 0, which keeps 0 under 8. "del" is the
    // backspace key.
    val rows = listOf(listOf("1", "2", "3"), listOf("4", "5", "6"), listOf("7", "8", "9"), listOf("", "0", "del"))
    Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        rows.forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(20.dp)) {
                row.forEach { key ->
                    val keyModifier = Modifier.size(64.dp).clip(CircleShape)
                    // Keys are matched by their text, so a digit key sends its own string to
                    // onDigit. The blank cell is a Spacer of the same size with no click.
                    when (key) {
                        "" -> Spacer(keyModifier)
                        "del" -> Box(keyModifier.clickable { onDelete() }, contentAlignment = Alignment.Center) {
                            // The contentDescription gives this icon-only key a spoken label.
                            Icon(iconFor("backspace"), contentDescription = tr("delete"), tint = TextSecondary)
                        }
                        else -> Box(keyModifier.background(IndigoSoft).clickable { onDigit(key) }, contentAlignment = Alignment.Center) {
                            Text(key, color = TextPrimary, fontSize = 22.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }
        }
    }
}

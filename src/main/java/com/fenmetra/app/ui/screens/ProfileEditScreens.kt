/*
 * Four Compose screens: three edit profile data held in AppState, and one shows help content. Each
 * edit screen copies the current values into local remembered state, lets the user change them
 * through FormField, and writes to AppState only when its save button is pressed. Anything typed
 * but not saved is dropped when the screen closes. The FAQ screen keeps a single expanded index,
 * so tapping entries opens one answer at a time.
 */
package com.fenmetra.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.IndigoSoft as indigoSoft
import com.fenmetra.app.ui.theme.Surface as surface
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextPrimary as textPrimary
import com.fenmetra.app.ui.theme.TextSecondary as textSecondary
import com.fenmetra.app.ui.tr

// ─── EDIT NAMA LENGKAP ────────────────────────────────────────────────────────
@Composable
fun EditNamaScreen(onDone: () -> Unit) {
    // Seeded once from the profile, because remember has no key. A profile change made elsewhere
    // while this screen is shown will not reset the field.
    var name by remember { mutableStateOf(AppState.profile.value.name) }
    Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        HeaderBar(tr("change_name"), onDone)
        FormField(tr("full_name"), name, { name = it })
        Box(Modifier.padding(20.dp)) {
            PrimaryButton(tr("save_changes"), Modifier.fillMaxWidth(), {
                // A blank name such as "   " is not saved, but onDone still runs. The screen then
                // closes silently with the old name kept.
                if (name.isNotBlank()) AppState.updateProfile { it.copy(name = name) }
                onDone()
            })
        }
    }
}

// ─── GANTI EMAIL / TELEPON ─────────────────────────────────────────────────────
@Composable
fun EditKontakScreen(onDone: () -> Unit) {
    // Both fields are seeded once from the current profile, in the same way as the name screen.
    var email by remember { mutableStateOf(AppState.profile.value.email) }
    var phone by remember { mutableStateOf(AppState.profile.value.phone) }
    Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        HeaderBar(tr("change_contact"), onDone)
        FormField(tr("email_label"), email, { email = it })
        FormField(tr("phone_number"), phone, { phone = it })
        Box(Modifier.padding(20.dp)) {
            PrimaryButton(tr("save_changes"), Modifier.fillMaxWidth(), {
                // Nothing is validated here, so empty or malformed email and phone strings are
                // written to the profile as typed.
                AppState.updateProfile { it.copy(email = email, phone = phone) }
                onDone()
            })
        }
    }
}

// ─── GANTI PIN ────────────────────────────────────────────────────────────────
@Composable
fun EditPinScreen(onDone: () -> Unit) {
    var oldPin      by remember { mutableStateOf("") }
    var newPin      by remember { mutableStateOf("") }
    var confirmPin  by remember { mutableStateOf("") }
    // The context is read during composition because CompositionLocal values cannot be read inside
    // the non-composable click lambda that shows the toasts.
    val ctx = LocalContext.current
    Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        HeaderBar(tr("change_pin"), onDone)
        // The length check runs on the raw input before non-digits are filtered out. A pasted
        // "12a4" passes and is stored as "124", while any input longer than 4 characters is
        // rejected and the field keeps its previous value. The next two fields behave the same
        // way.
        FormField(tr("old_pin"),         oldPin,     { if (it.length <= 4) oldPin = it.filter { c -> c.isDigit() } })
        FormField(tr("new_pin"),         newPin,     { if (it.length <= 4) newPin = it.filter { c -> c.isDigit() } })
        FormField(tr("confirm_new_pin"), confirmPin, { if (it.length <= 4) confirmPin = it.filter { c -> c.isDigit() } })
        Box(Modifier.padding(20.dp)) {
            PrimaryButton(tr("save_new_pin"), Modifier.fillMaxWidth(), {
                when {
                    // Checks run in this order and only the first failure is reported. A wrong old
                    // PIN hides any mismatch between the new entries. The old PIN is compared
                    // directly with AppState.pin.value.
                    oldPin != AppState.pin.value  -> Toast.makeText(ctx, tr("toast_wrong_old_pin"), Toast.LENGTH_SHORT).show()
                    // Needed because filtering can leave fewer than 4 digits. For example, "12"
                    // gives length 2 and is rejected here.
                    newPin.length != 4             -> Toast.makeText(ctx, tr("toast_pin_must_be_4"), Toast.LENGTH_SHORT).show()
                    // Reached only with a 4-digit new PIN, so a match guarantees the confirmation
                    // is also 4 digits.
                    newPin != confirmPin           -> Toast.makeText(ctx, tr("toast_pin_mismatch"), Toast.LENGTH_SHORT).show()
                    else -> {
                        // The screen closes only on this path. On any error the entered values
                        // stay, so the user can correct them.
                        AppState.changePin(newPin)
                        Toast.makeText(ctx, tr("toast_pin_changed"), Toast.LENGTH_SHORT).show()
                        onDone()
                    }
                }
            })
        }
    }
}

// ─── FAQ / BANTUAN ────────────────────────────────────────────────────────────
@Composable
fun FaqScreen(onBack: () -> Unit) {
    // Index of the expanded FAQ entry, -1 when none is open
    var expanded by remember { mutableStateOf(-1) }
    val ctx = LocalContext.current
    Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        HeaderBar(tr("help_faq"), onBack)
        Text(tr("faq_subtitle"), fontSize = 12.sp, color = textSecondary,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp))
        // iterate FAQ list
        AppState.faqList.forEachIndexed { i, faq ->
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 5.dp)
                    .background(surface, RoundedCornerShape(14.dp))
                    .clickable { expanded = if (expanded == i) -1 else i }
            ) {
                Row(
                    Modifier.fillMaxWidth().padding(14.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment     = Alignment.CenterVertically
                ) {
                    Text(faq.q, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                        color = textPrimary, modifier = Modifier.weight(1f).padding(end = 10.dp))
                    Text(if (expanded == i) "−" else "+", fontSize = 16.sp, color = textMuted)
                }
                // Only the entry whose index equals expanded shows its answer. Tapping it again
                // sets expanded to -1 and closes it. Tapping another entry replaces the index, so
                // at most one answer is open.
                if (expanded == i) {
                    Text(faq.a, fontSize = 12.5.sp, color = textSecondary,
                        modifier = Modifier.padding(start = 14.dp, end = 14.dp, bottom = 14.dp))
                }
            }
        }
        // ── "Contact us" button ─────────────────────────────
        Box(Modifier.padding(20.dp)) {
            // The whole rounded box is the tap target. Tapping it only shows a short toast.
            Box(
                Modifier.fillMaxWidth().background(indigoSoft, RoundedCornerShape(12.dp))
                    .clickable { Toast.makeText(ctx, tr("toast_contacting_support"), Toast.LENGTH_SHORT).show() }
                    .padding(vertical = 13.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(tr("contact_us"), fontSize = 13.sp, fontWeight = FontWeight.Bold, color = indigo)
            }
        }
    }
}

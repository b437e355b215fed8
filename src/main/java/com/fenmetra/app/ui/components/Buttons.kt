/*
 * Shared Compose controls drawn in the theme colours: filled and outlined buttons, a section
 * header, a switch, a chip row and a search field. None of them keeps its own value. Each draws
 * what the caller passes and reports taps through callbacks, so the caller holds the state and
 * recomposes with the new value. Modifier order is deliberate throughout. clip comes before
 * background and the click modifier, so the fill and the ripple follow the rounded shape. Inner
 * padding comes last, so it lies inside the tap area.
 */
package com.fenmetra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.ui.theme.BorderLight
import com.fenmetra.app.ui.theme.Indigo
import com.fenmetra.app.ui.theme.IndigoBorder
import com.fenmetra.app.ui.theme.IndigoSoft
import com.fenmetra.app.ui.theme.Surface
import com.fenmetra.app.ui.theme.TextMuted
import com.fenmetra.app.ui.theme.TextPrimary
import com.fenmetra.app.ui.theme.TextSecondary

/** Filled indigo button with white bold text; the modifier sets its width. */
@Composable
fun PrimaryButton(label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // The caller's modifier is applied first, so a width or outer padding it sets wraps the
    // rounded shape instead of being clipped with it.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(Indigo)
            .clickable { onClick() }
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        // TextAlign.Center keeps a long label centred when it wraps onto a second line.
        Text(label, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}

/** Soft indigo button with an outline, for the second choice next to a PrimaryButton. */
@Composable
fun SecondaryButton(label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Same 12dp shape and padding as PrimaryButton, so the two line up side by side. The border
    // uses the same shape, so it follows the clip.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(IndigoSoft)
            .border(1.dp, IndigoBorder, RoundedCornerShape(12.dp))
            .clickable { onClick() }
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(label, color = Indigo, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
    }
}

/** Section header; the action text on the right is drawn only when both label and handler are given. */
@Composable
fun SectionTitle(title: String, actionLabel: String? = null, onAction: (() -> Unit)? = null) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, top = 16.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title all the width left after the action, which pushes the action
        // to the right edge.
        Text(title, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
        // Both must be non-null: a label without a handler, or a handler without a label, shows no
        // action.
        if (actionLabel != null && onAction != null) {
            Text(actionLabel, color = Indigo, fontSize = 12.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.clickable(onClick = onAction))
        }
    }
}

/** Small switch. It does not hold the value: onToggle asks the caller to flip it. */
@Composable
fun MiniToggle(checked: Boolean, onToggle: () -> Unit) {
    // toggleable exposes the checked state for accessibility. The new value it proposes is
    // ignored; onToggle just asks the caller to flip its own state.
    Box(
        modifier = Modifier
            .size(width = 38.dp, height = 22.dp)
            .clip(RoundedCornerShape(11.dp))
            .background(if (checked) Indigo else BorderLight)
            .toggleable(value = checked, onValueChange = { onToggle() })
            .padding(3.dp),
        contentAlignment = if (checked) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        // The 16dp knob plus 3dp padding on each side fills the 22dp height exactly (3 + 16 + 3).
        // contentAlignment moves the knob to the end when checked.
        Box(Modifier.size(16.dp).clip(CircleShape).background(Color.White))
    }
}

/** Row of chips, each a (key, label) pair; the chip whose key equals selected is highlighted. */
@Composable
fun FilterChipRow(options: List<Pair<String, String>>, selected: String, onSelect: (String) -> Unit) {
    // horizontalScroll lets a long chip list run past the screen edge instead of squeezing. The
    // padding comes after the scroll, so the insets scroll together with the chips.
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 20.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Keys are compared, not labels, so chips with equal labels are still told apart. If no
        // key equals selected, no chip is highlighted; duplicate keys highlight together.
        options.forEach { (key, label) ->
            val isSel = key == selected
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(20.dp))
                    .background(if (isSel) Indigo else Surface)
                    .selectable(selected = isSel, onClick = { onSelect(key) })
                    .padding(horizontal = 14.dp, vertical = 7.dp),
            ) {
                Text(label, color = if (isSel) Color.White else TextSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/** Search field with a leading icon; the placeholder shows while the value is empty. */
@Composable
fun SearchBar(value: String, onValueChange: (String) -> Unit, placeholder: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Surface)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null contentDescription keeps this decorative icon out of accessibility announcements.
        Icon(iconFor("search"), null, modifier = Modifier.size(18.dp), tint = TextMuted)
        Spacer(Modifier.width(8.dp))
        Box(modifier = Modifier.weight(1f)) {
            // The placeholder is drawn first in the same Box, so the text field lies on top of it.
            // It disappears once the value is non-empty.
            if (value.isEmpty()) {
                Text(placeholder, color = TextMuted, fontSize = 13.sp)
            }
            // Controlled field: it shows only value, so typing has no visible effect unless the
            // caller stores what onValueChange passes back.
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = TextPrimary, fontSize = 13.sp),
                singleLine = true,
            )
        }
    }
}

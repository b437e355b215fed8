/*
 * Onboarding step that asks whether to start with sample data. Two answer cards drawn by
 * SampleOption stand for yes and no. Yes calls AppState.installSampleData and then onNext; no only
 * calls onNext. The yes card is drawn highlighted, with an indigo fill, border and title, as the
 * suggested choice.
 */
package com.fenmetra.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.theme.BorderLight
import com.fenmetra.app.ui.theme.Indigo
import com.fenmetra.app.ui.theme.IndigoSoft
import com.fenmetra.app.ui.theme.Surface
import com.fenmetra.app.ui.theme.TextMuted
import com.fenmetra.app.ui.theme.TextPrimary

// ─────────────────────────────────────────────────────────
//  ONBOARDING — SAMPLE DATA (YES / NO)
// ─────────────────────────────────────────────────────────
@Composable
fun OnboardingSampleDataScreen(onNext: () -> Unit) {
    // Same frame as the FAQ step: 24dp padding on every side, with content starting at the top.
    Column(modifier = Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Spacer(Modifier.height(30.dp))
        Text(tr("onboarding_sample_title"), color = TextPrimary, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        Text(tr("onboarding_sample_desc"), color = TextMuted, fontSize = 13.sp)
        Spacer(Modifier.height(28.dp))

        // Each option is the answer itself: a tap decides and moves on to the next step.
        SampleOption("inventory_2", tr("onboarding_sample_yes"), tr("onboarding_sample_yes_desc"), highlighted = true) {
            // Seeds the sample set in the background; the next step does not wait for it.
            AppState.installSampleData()
            onNext()
        }
        Spacer(Modifier.height(12.dp))
        // No leaves the data as it is and only moves on.
        SampleOption("add", tr("onboarding_sample_no"), tr("onboarding_sample_no_desc"), highlighted = false) {
            onNext()
        }
    }
}

/**
 * One answer card: icon, then title and description. highlighted switches the fill, the border and
 * the title colour to indigo. The whole card is the tap target.
 */
@Composable
private fun SampleOption(icon: String, title: String, desc: String, highlighted: Boolean, onClick: () -> Unit) {
    // Clip before background and clickable so the fill and the ripple follow the rounded corners.
    Row(modifier = Modifier.fillMaxWidth()
        .clip(RoundedCornerShape(14.dp))
        .background(if (highlighted) IndigoSoft else Surface)
        .border(1.5.dp, if (highlighted) Indigo else BorderLight, RoundedCornerShape(14.dp))
        .clickable(onClick = onClick)
        .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically) {
        // The icon stays indigo on both cards; only its surroundings change with highlighted.
        Icon(iconFor(icon), null, Modifier.size(24.dp), tint = Indigo)
        Spacer(Modifier.width(14.dp))
        Column {
            Text(title, color = if (highlighted) Indigo else TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            Spacer(Modifier.height(2.dp))
            Text(desc, color = TextMuted, fontSize = 12.sp)
        }
    }
}

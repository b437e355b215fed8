/*
 * Card and badge pieces for list screens. StatusBadge and DueBadge each turn their input into a
 * background colour, a text colour and a label, then share the private Pill for the look. Labels
 * come from tr, except the plain day count. IconThumb and ListCard place an icon from iconFor on
 * an indigo-soft tile. ListCard adds the text column, an optional click and an optional trailing
 * slot.
 */
package com.fenmetra.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.data.DocStatus
import com.fenmetra.app.ui.theme.AmberBg
import com.fenmetra.app.ui.theme.AmberText
import com.fenmetra.app.ui.theme.GreenBg
import com.fenmetra.app.ui.theme.GreenText
import com.fenmetra.app.ui.theme.Indigo
import com.fenmetra.app.ui.theme.IndigoSoft
import com.fenmetra.app.ui.theme.RedBg
import com.fenmetra.app.ui.theme.RedText
import com.fenmetra.app.ui.theme.Surface
import com.fenmetra.app.ui.theme.TextMuted
import com.fenmetra.app.ui.theme.TextPrimary
import com.fenmetra.app.ui.tr

/** Coloured pill with the document status: green ok, amber due, red missing. */
@Composable
fun StatusBadge(status: DocStatus) {
    // The when over DocStatus has no else, so a new status will not compile until it gets colours
    // and a label here.
    val (bg, fg, label) = when (status) {
        DocStatus.OK -> Triple(GreenBg, GreenText, tr("status_ok"))
        DocStatus.DUE -> Triple(AmberBg, AmberText, tr("status_due"))
        DocStatus.MISSING -> Triple(RedBg, RedText, tr("status_missing"))
    }
    Pill(label, bg, fg)
}

/** Days until a check is due: overdue (negative), today, tomorrow, else the count ("3d"). */
@Composable
fun DueBadge(days: Int) {
    // Cases are checked in order. For example, -3 gives the red overdue pill, 0 and 1 give amber,
    // and 5 gives the indigo pill reading "5d", which is not translated.
    val (bg, fg, label) = when {
        days < 0 -> Triple(RedBg, RedText, tr("due_overdue"))
        days == 0 -> Triple(AmberBg, AmberText, tr("due_today"))
        days == 1 -> Triple(AmberBg, AmberText, tr("due_tomorrow"))
        else -> Triple(IndigoSoft, Indigo, "${days}d")
    }
    Pill(label, bg, fg)
}

/**
 * Shared pill shape: the 20dp corner radius exceeds half the pill's height, so the ends come out
 * round.
 */
@Composable
private fun Pill(label: String, bg: Color, fg: Color) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(20.dp))
            .background(bg)
            .padding(horizontal = 8.dp, vertical = 4.dp),
    ) {
        Text(label, color = fg, fontSize = 10.sp, fontWeight = FontWeight.Bold)
    }
}

/** Rounded indigo-soft square with the icon for [icon]; [size] is in dp. */
@Composable
fun IconThumb(icon: String, size: Int) {
    // The icon is half the tile size, using integer division: size 48 gives a 24dp icon, and 45
    // gives 22dp.
    Box(
        modifier = Modifier.size(size.dp).clip(RoundedCornerShape(14.dp)).background(IndigoSoft),
        contentAlignment = Alignment.Center,
    ) {
        Icon(iconFor(icon), null, modifier = Modifier.size((size / 2).dp), tint = Indigo)
    }
}

/**
 * Row card: icon tile, title and subtitle, then the optional trailing content. The card is
 * clickable only when onClick is given.
 */
@Composable
fun ListCard(
    icon: String,
    title: String,
    subtitle: String,
    onClick: (() -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    // Without a handler no clickable is added, so the card neither ripples nor counts as a button.
    val cardClick = if (onClick != null) Modifier.clickable { onClick() } else Modifier
    // cardClick comes after the clip and background and before the inner padding. So the ripple
    // fills the rounded card but not the 5dp outer margin.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(Surface)
            .then(cardClick)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier.size(40.dp).clip(RoundedCornerShape(12.dp)).background(IndigoSoft),
            contentAlignment = Alignment.Center,
        ) { Icon(iconFor(icon), null, modifier = Modifier.size(20.dp), tint = Indigo) }
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            // maxLines = 1 cuts long titles and subtitles to a single line, so cards keep the same
            // height.
            Text(title, color = TextPrimary, fontSize = 13.5.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
            Spacer(Modifier.height(2.dp))
            Text(subtitle, color = TextMuted, fontSize = 11.5.sp, maxLines = 1)
        }
        // The 8dp gap is added only when there is trailing content, so cards without it give the
        // text the full width.
        if (trailing != null) {
            Spacer(Modifier.width(8.dp))
            trailing()
        }
    }
}

/*
 * Defines the app's colors: five fixed brand colors, and theme-dependent colors exposed as
 * getters. Each getter reads the profile theme in AppState at the moment it is called, so the same
 * name yields a dark or light value without a separate palette being passed around.
 */
package com.fenmetra.app.ui.theme

import androidx.compose.ui.graphics.Color
import com.fenmetra.app.data.AppState

/**
 * These five are plain values created once; they stay the same whatever theme the profile has.
 */
val Indigo      = Color(0xFF375DA5)
val IndigoDark  = Color(0xFF2B4981)
val Green       = Color(0xFF16A34A)
val Amber       = Color(0xFFE77439)
val Red         = Color(0xFFDC2626)

// Theme-dependent colors below are re-evaluated on each access
private val isDark get() = AppState.profile.value.theme == "dark"
/**
 * Only the exact theme string "dark" selects the first value; any other theme, even another letter
 * case, gets the light one.
 */
val IndigoBorder:  Color get() = if (isDark) Color(0xFF223457) else Color(0xFFC7D2E6)
val IndigoSoft:    Color get() = if (isDark) Color(0xFF182031) else Color(0xFFEFF2F8)
val BgApp:         Color get() = if (isDark) Color(0xFF111318) else Color(0xFFEDEDF5)
val Surface:       Color get() = if (isDark) Color(0xFF1C1F26) else Color(0xFFF8F8FC)
val BgSurface2:    Color get() = if (isDark) Color(0xFF262A33) else Color(0xFFF0F1F6)
val TextPrimary:   Color get() = if (isDark) Color(0xFFF3F4F6) else Color(0xFF111827)
val TextSecondary: Color get() = if (isDark) Color(0xFFB0B4BD) else Color(0xFF6B7280)
val TextMuted:     Color get() = if (isDark) Color(0xFF7D818C) else Color(0xFF9CA3AF)
val BorderLight:   Color get() = if (isDark) Color(0xFF2E323C) else Color(0xFFE5E7EB)
/**
 * The Bg and Text getters for Green, Amber and Red use the same theme check, so a background and
 * its text color always switch together.
 */
val GreenBg:       Color get() = if (isDark) Color(0xFF14321F) else Color(0xFFDCFCE7)
val GreenText:     Color get() = if (isDark) Color(0xFF4ADE80) else Color(0xFF15803D)
val AmberBg:       Color get() = if (isDark) Color(0xFF533123) else Color(0xFFFEECE2)
val AmberText:     Color get() = if (isDark) Color(0xFFFC915B) else Color(0xFFB0582B)
val RedBg:         Color get() = if (isDark) Color(0xFF3B1414) else Color(0xFFFEE2E2)
val RedText:       Color get() = if (isDark) Color(0xFFF87171) else Color(0xFFB91C1C)

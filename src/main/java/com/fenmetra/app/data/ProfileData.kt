package com.fenmetra.app.data

/**
 * The user's profile as the screens read it. The PIN is kept apart in AppState.pin, although
 * both are stored in the one profile row. Defaults match the row seedBaseline writes.
 */
data class ProfileData(
    val name: String = "Pengguna",
    val email: String = "",
    val phone: String = "",
    val language: String = "id",
    val notif: Boolean = true,
    val theme: String = "light",
)

package com.fenmetra.app.data

import com.fenmetra.app.data.local.ProfileEntity

/** Stores the profile and PIN in the single profile row. */
internal suspend fun persistProfile(p: ProfileData, pinValue: String) {
    // The fixed id 0 makes every save overwrite the same single profile row.
    AppState.db.profileDao().upsert(ProfileEntity(
        id = 0,
        name = p.name, email = p.email, phone = p.phone, language = p.language,
        notif = p.notif, theme = p.theme, pin = pinValue
    ))
}

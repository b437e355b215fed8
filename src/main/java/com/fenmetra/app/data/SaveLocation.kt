package com.fenmetra.app.data

import com.fenmetra.app.data.local.LocationEntity

/** Upserts one location row derived from a saved [LocationItem]; new rows start locked. */
internal suspend fun saveLocation(
    nextId: String,
    item: LocationItem,
    pin: String,
    address: String,
    contactPhone: String,
    picName: String,
    gpsLat: Double?,
    gpsLng: Double?,
) {
    // locked is always true, so upserting an existing id also locks it again. The row id comes
    // from nextId.
    AppState.db.locationDao().upsert(
        LocationEntity(
            id = nextId, name = item.name, sub = item.sub, icon = item.icon,
            locked = true, pin = pin, address = address, contactPhone = contactPhone,
            picName = picName, gpsLat = gpsLat, gpsLng = gpsLng
        )
    )
}

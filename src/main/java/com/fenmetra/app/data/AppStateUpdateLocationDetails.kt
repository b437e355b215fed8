/*
 * Forwards ten location details to the location DAO's updateDetails in one call, so the argument
 * order must match that method.
 */
package com.fenmetra.app.data

/**
 * The GPS coordinates may be null and are passed through unchanged.
 */
suspend fun updateLocationDetails(
    id: String,
    finalName: String,
    sub: String,
    icon: String,
    pin: String,
    address: String,
    contactPhone: String,
    picName: String,
    gpsLat: Double?,
    gpsLng: Double?
) = AppState.db.locationDao()
        .updateDetails(
            id,
            finalName,
            sub,
            icon,
            pin,
            address,
            contactPhone,
            picName,
            gpsLat,
            gpsLng
        )

/*
 * Immutable location record that needs only id, name, sub and icon. The other text fields default
 * to empty strings, and gpsLat and gpsLng default to null, so a location can exist without
 * coordinates.
 */
package com.fenmetra.app.data

data class LocationItem(
    val id:           String,
    val name:         String,
    val sub:          String,
    val icon:         String,
    val pin:          String = "",
    val address:      String = "",
    val contactPhone: String = "",
    val picName:      String = "",
    val gpsLat:       Double? = null,
    val gpsLng:       Double? = null
)

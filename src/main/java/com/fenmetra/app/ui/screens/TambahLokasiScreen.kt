/*
 * Collects the fields for a new storage location in one form and saves them through AppState. Each
 * input lives in its own remembered state, so its value survives recomposition. Tapping a type
 * chip sets both the selected index and the icon, while the icon picker afterwards changes only
 * the icon, so the two can differ. The GPS capture writes latitude and longitude into state that
 * GpsPinField reads. The save button builds the name and description from all this state, calls
 * AppState.saveLocation and then onSaved.
 */
package com.fenmetra.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.components.IconPickerRow
import com.fenmetra.app.ui.components.GpsPinField
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.components.locationIconChoices
import com.fenmetra.app.ui.components.rememberGpsCapture
import com.fenmetra.app.ui.theme.BorderLight as borderLight
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.Surface as surface
import com.fenmetra.app.ui.theme.TextSecondary as textSecondary
import com.fenmetra.app.ui.tr

// Icon name to label key for each selectable location type.
private val locationTypes = listOf(
    "inventory_2" to "type_cabinet",
    "shelves" to "type_shelf",
    "inbox" to "type_drawer",
    "warehouse" to "type_warehouse",
    "meeting_room" to "type_room",
)

/**
 * onSaved is both the header's back action and the callback after a save, so leaving without
 * saving takes the same exit.
 */
@Composable
fun TambahLokasiScreen(onSaved: () -> Unit) {
    val ctx = LocalContext.current
    val name = remember { mutableStateOf("") }
    // selected indexes locationTypes and starts at 0. At save time it picks the fallback name, so
    // it must stay within the list's range.
    var selected by remember { mutableIntStateOf(0) }
    // Starts as the first type's icon so the preselected chip and the icon agree before any tap.
    val icon = remember { mutableStateOf(locationTypes[0].first) }
    val shelfCount = remember { mutableStateOf("") }
    val notes = remember { mutableStateOf("") }
    val pin = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val contactPhone = remember { mutableStateOf("") }
    val contactName = remember { mutableStateOf("") }
    // lat and lng stay null until a fix arrives, and onCaptured sets both together.
    var lat by remember { mutableStateOf<Double?>(null) }
    var lng by remember { mutableStateOf<Double?>(null) }
    // When no fix is available only a short toast is shown, and lat and lng keep whatever values
    // they already had.
    val gps = rememberGpsCapture(
        onCaptured = { la, lo -> lat = la; lng = lo },
        onUnavailable = { Toast.makeText(ctx, tr("toast_gps_unavailable"), Toast.LENGTH_SHORT).show() },
    )
    Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        HeaderBar(title = tr("add_new_location"), onBack = onSaved)
        FormField(tr("location_name"), name.value, { name.value = it }, tr("location_name_example"))

        Text(tr("location_type"), color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp))
        Row(Modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Each pair gives the chip's icon name and label key, and i is the index stored in
            // selected.
            locationTypes.forEachIndexed { i, (ic, labelKey) ->
                val on = selected == i
                Box(
                    Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(if (on) indigo else surface)
                        .border(1.dp, if (on) indigo else borderLight, RoundedCornerShape(20.dp))
                        .clickable { selected = i; icon.value = ic }
                        .padding(horizontal = 12.dp, vertical = 8.dp),
                ) {
                    Text(tr(labelKey), color = if (on) Color.White else textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }

        Text(tr("pick_icon"), color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp))
        Box(Modifier.padding(horizontal = 20.dp)) {
            // A pick here changes only the icon, not selected, so the fallback name still follows
            // the chip choice.
            IconPickerRow(locationIconChoices, icon.value) { icon.value = it }
        }

        FormField(tr("shelf_count"), shelfCount.value, { shelfCount.value = it }, tr("shelf_count_example"))
        FormField(tr("notes_optional"), notes.value, { notes.value = it }, tr("notes_example"))
        // The keyboard type only shapes input, and this screen passes the PIN on exactly as typed.
        FormField(tr("location_pin"), pin.value, { pin.value = it }, tr("location_pin_example"), KeyboardType.NumberPassword)
        FormField(tr("location_address"), address.value, { address.value = it }, tr("location_address_example"))
        // The phone number and contact name are also passed on untrimmed.
        FormField(tr("location_contact_phone"), contactPhone.value, { contactPhone.value = it }, tr("location_contact_phone_example"), KeyboardType.Phone)
        FormField(tr("location_pic_name"), contactName.value, { contactName.value = it }, tr("location_pic_name_example"))

        // GPS pin capture
        GpsPinField(lat, lng, gps)

        // Worked example: shelf count " 3 " with blank notes trims to "3" and gives
        // tr("shelf_count") followed by ": 3". Filling in both fields joins them with " · ", and
        // leaving both blank gives an empty string that falls back to tr("new_shelf_0_docs").
        Box(Modifier.padding(20.dp)) {
            // A blank or whitespace-only name falls back to the translated label of the selected
            // type, so with selected = 1 the location is saved under tr("type_shelf"). The shelf
            // count and notes make the description, or the new-shelf text when both are blank.
            // lat and lng go through as null when no GPS fix was taken.
            PrimaryButton(tr("save_location"), Modifier.fillMaxWidth(), onClick = {
                AppState.saveLocation(
                    name.value.ifBlank { tr(locationTypes[selected].second) },
                    listOfNotNull(shelfCount.value.trim().ifEmpty { null }?.let { "${tr("shelf_count")}: $it" }, notes.value.trim().ifEmpty { null })
                        .joinToString(" · ").ifEmpty { tr("new_shelf_0_docs") },
                    icon.value,
                    pin.value,
                    address.value,
                    contactPhone.value,
                    contactName.value,
                    lat,
                    lng,
                )
                onSaved()
            })
        }
    }
}

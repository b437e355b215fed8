/*
 * Edits one stored location: fields are copied from the AppState entry with the matching id into
 * local Compose state, changed on screen, and written back only when Save is pressed. The
 * documents whose locationId matches are gathered into docsHere. That list feeds the counted
 * document section and the delete guard. The danger zone switches on showDelete between a red
 * button and a panel. The panel either blocks deletion while documents remain or confirms and
 * calls AppState.deleteLocation. Both Save and a successful delete show a toast and then call
 * onDone.
 */
package com.fenmetra.app.ui.screens

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.components.IconPickerRow
import com.fenmetra.app.ui.components.ListCard
import com.fenmetra.app.ui.components.GpsPinField
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.components.SecondaryButton
import com.fenmetra.app.ui.components.SectionTitle
import com.fenmetra.app.ui.components.StatusBadge
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.components.locationIconChoices
import com.fenmetra.app.ui.components.rememberGpsCapture
import com.fenmetra.app.ui.theme.BorderLight as borderLight
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.IndigoSoft as indigoSoft
import com.fenmetra.app.ui.theme.Red as red
import com.fenmetra.app.ui.theme.RedBg as redBg
import com.fenmetra.app.ui.theme.RedText as redText
import com.fenmetra.app.ui.theme.Surface as surface
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextPrimary as textPrimary
import com.fenmetra.app.ui.theme.TextSecondary as textSecondary
import com.fenmetra.app.ui.tr

@Composable
fun EditLokasiScreen(locationId: String, onDone: () -> Unit, onOpenDetail: (String) -> Unit) {
    // When no location has this id, the function returns before creating any state, so nothing is
    // drawn and onDone is not called.
    val item = AppState.locations.find { it.id == locationId } ?: return
    val context = LocalContext.current
    // Each remembered value is seeded once from item and then holds the user's edits, so later
    // changes to the stored location do not reach these fields while this composition lives.
    var name by remember { mutableStateOf(item.name) }
    var sub by remember { mutableStateOf(item.sub) }
    var icon by remember { mutableStateOf(item.icon) }
    var pin by remember { mutableStateOf(item.pin) }
    var address by remember { mutableStateOf(item.address) }
    var contactPhone by remember { mutableStateOf(item.contactPhone) }
    var picName by remember { mutableStateOf(item.picName) }
    var gpsLat by remember { mutableStateOf(item.gpsLat) }
    var gpsLng by remember { mutableStateOf(item.gpsLng) }
    // Starts collapsed; Cancel, Close and a failed delete all set it back to false.
    var showDelete by remember { mutableStateOf(false) }
    // GPS pin ("Titik Maps") — auto-fills the field from the device location.
    val gpsCapture = rememberGpsCapture(onCaptured = { lat, lng ->
        gpsLat = lat; gpsLng = lng
    }, onUnavailable = {
        Toast.makeText(context, tr("toast_gps_unavailable"), Toast.LENGTH_SHORT).show()
    })

    // This is a plain filter re-run on every composition, not remembered state; its size drives
    // the section title, the list and the delete guard, so with 3 matching documents the title
    // ends in "(3)" and deletion is blocked.
    val docsHere = AppState.documents.filter { it.locationId == locationId }

    Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        HeaderBar(tr("location_detail"), onDone)

        // 1. Info dasar — Nama, Ikon, Deskripsi, PIN lokasi
        FormField(tr("location_name"), name, { name = it })
        Text(tr("pick_icon"), fontSize = 12.sp, color = textSecondary,
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp))
        Box(Modifier.padding(horizontal = 20.dp)) {
            // Choosing an icon only updates local state; the stored location keeps its old icon
            // until Save.
            IconPickerRow(options = locationIconChoices, selected = icon, onSelect = { icon = it })
        }
        FormField(tr("description_label"), sub, { sub = it }, tr("description_example"))
        // NumberPassword asks the keyboard for a numeric keypad, but the PIN is still kept and
        // saved as a String.
        FormField(tr("location_pin"), pin, { pin = it }, tr("location_pin_example"), KeyboardType.NumberPassword)

        // 2. Detail opsional — Alamat, Kontak PIC (with call button), Nama PIC
        FormField(tr("location_address"), address, { address = it }, tr("location_address_example"))
        // Bottom alignment lines the call button up with the input box rather than with the label
        // above it.
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // The weight lets the phone field take all the width the call button leaves free, and
            // the full row when the button is hidden.
            Column(Modifier.weight(1f)) {
                Text(tr("location_contact_phone"), fontSize = 12.sp, color = textSecondary)
                Spacer(Modifier.height(4.dp))
                Box(
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(surface)
                        .border(1.dp, borderLight, RoundedCornerShape(10.dp)).padding(12.dp)
                ) {
                    // Box stacks its children, so this placeholder is drawn beneath the
                    // transparent text field and shows only while the string has length zero.
                    if (contactPhone.isEmpty()) Text(tr("location_contact_phone_example"), color = textMuted, fontSize = 13.sp)
                    // The Phone keyboard type only changes the on-screen keyboard; any text the
                    // field receives is stored as typed.
                    BasicTextField(
                        value = contactPhone,
                        onValueChange = { contactPhone = it },
                        textStyle = TextStyle(color = textPrimary, fontSize = 13.sp),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            }
            // This uses isNotBlank, unlike the placeholder's isEmpty check. A whitespace-only
            // number hides the placeholder but still shows no call button. On a device with no
            // dialer the tap does nothing.
            if (contactPhone.isNotBlank()) {
                Spacer(Modifier.width(8.dp))
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Box(
                    Modifier.clip(RoundedCornerShape(10.dp)).background(indigoSoft)
                        .clickable { try { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$contactPhone"))) } catch (e: ActivityNotFoundException) {} }
                        .padding(12.dp)
                ) {
                    // The contentDescription gives screen readers a label for this icon-only
                    // button.
                    Icon(iconFor("call"), contentDescription = tr("call_pic"), tint = indigo, modifier = Modifier.size(18.dp))
                }
            }
        }
        FormField(tr("location_pic_name"), picName, { picName = it }, tr("location_pic_name_example"))

        // 3. GPS pin ("Titik Maps") — auto-filled from the device location.
        GpsPinField(gpsLat, gpsLng, gpsCapture)

        // 4. Documents in this location
        SectionTitle("${tr("documents_in_this_location")} (${docsHere.size})")
        // An empty list shows a short message in place of cards, and the title then reads "(0)".
        if (docsHere.isEmpty()) {
            Text(tr("no_documents_here"), fontSize = 12.sp, color = textMuted,
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp))
        } else {
            // Tapping a card passes the document id to onOpenDetail and does not save edits made
            // on this screen.
            docsHere.forEach { d ->
                ListCard(d.icon, d.name, d.loc, onClick = { onOpenDetail(d.id) }) {
                    // The badge goes in the card's trailing content slot.
                    StatusBadge(d.status)
                }
            }
        }

        // Save
        Box(Modifier.padding(20.dp)) {
            // Saving order matters: the store is updated first, then the toast uses context, and
            // only then does onDone leave the screen.
            PrimaryButton(tr("save_changes"), Modifier.fillMaxWidth()) {
                // All ten values are sent every time, changed or not; the arguments are
                // positional, so their order must match updateLocationDetails, and swapping two
                // String fields would still compile.
                AppState.updateLocationDetails(
                    locationId, name, sub, icon, pin, address, contactPhone, picName, gpsLat, gpsLng
                )
                Toast.makeText(context, tr("toast_location_updated"), Toast.LENGTH_SHORT).show()
                onDone()
            }
        }

        // Delete — red danger-zone style. Deleting a location with documents still
        // attached is blocked: the confirmation panel becomes an error pop-up telling
        // the user how many docs must be removed/reassigned first.
        SectionTitle(tr("danger_zone"))
        // Collapsed state: only the red button shows, and tapping it opens the panel below.
        if (!showDelete) {
            Box(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp)
                    .background(redBg, RoundedCornerShape(12.dp))
                    .clickable { showDelete = true }
                    .padding(13.dp)
            ) {
                Text(tr("delete_location"), color = redText, fontSize = 13.5.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth())
            }
        } else {
            Column(
                Modifier.fillMaxWidth().padding(horizontal = 20.dp)
                    .background(surface, RoundedCornerShape(14.dp))
                    .padding(14.dp)
            ) {
                // Any attached document replaces the confirm buttons with a count message and a
                // Close button, so no delete call can be made; with 2 documents the text reads
                // prefix, "2", suffix.
                if (docsHere.isNotEmpty()) {
                    Text(
                        "${tr("location_still_has_docs_prefix")} ${docsHere.size} ${tr("location_still_has_docs_suffix")}",
                        fontSize = 12.sp, color = textSecondary
                    )
                    Spacer(Modifier.height(12.dp))
                    SecondaryButton(tr("close"), Modifier.fillMaxWidth()) { showDelete = false }
                } else {
                    // The name shown is item.name, the stored value, so a rename that was typed
                    // but not saved does not appear here.
                    Text(
                        "${tr("confirm_delete_prefix")} \"${item.name}\"? ${tr("confirm_delete_suffix")}",
                        fontSize = 12.5.sp, color = textPrimary, fontWeight = FontWeight.SemiBold
                    )
                    Spacer(Modifier.height(12.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        SecondaryButton(tr("cancel"), Modifier.weight(1f)) { showDelete = false }
                        Box(
                            Modifier.weight(1f).background(red, RoundedCornerShape(12.dp))
                                .clickable {
                                    // deleteLocation reports success as a Boolean, which picks
                                    // between leaving the screen and staying with an error toast.
                                    val deleted = AppState.deleteLocation(locationId)
                                    if (deleted) {
                                        Toast.makeText(context, tr("toast_location_deleted"), Toast.LENGTH_SHORT).show()
                                        // The location no longer exists after a delete, so the
                                        // screen is closed instead of being left showing it.
                                        onDone()
                                    } else {
                                        // Should not normally happen (UI already blocks this case
                                        // via the error panel) — but guard anyway.
                                        Toast.makeText(context, tr("toast_location_delete_failed"), Toast.LENGTH_SHORT).show()
                                        // Collapsing the panel returns to the red button, so the
                                        // user can try again.
                                        showDelete = false
                                    }
                                }
                                .padding(vertical = 12.dp),
                            Alignment.Center
                        ) {
                            Text(tr("yes_delete"), color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }
    }
}

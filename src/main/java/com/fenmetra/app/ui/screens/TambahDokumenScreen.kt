/*
 * Builds the form for adding a document: photos from the gallery or camera, a name, an icon, a
 * location, a shelf or box, and the extra fields listed in AppState.docParams. All input lives in
 * remembered Compose state inside TambahDokumenScreen and reaches AppState only when the save
 * button is pressed. Saving creates the document first, then attaches each picked photo to the id
 * it returns. FormField and DateField are the shared input rows, and DateField turns a picked date
 * into a string that goes through the same per-key update as the text fields.
 */
package com.fenmetra.app.ui.screens

import android.app.DatePickerDialog
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.FieldType
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.components.IconPickerRow
import com.fenmetra.app.ui.components.documentIconChoices
import com.fenmetra.app.ui.components.rememberGalleryPickerMultiple
import com.fenmetra.app.ui.components.rememberCameraCapture
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.theme.BorderLight as borderLight
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.IndigoSoft as indigoSoft
import com.fenmetra.app.ui.theme.Surface as surface
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextPrimary as textPrimary
import com.fenmetra.app.ui.theme.TextSecondary as textSecondary
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Both the back arrow and a finished save call onSaved, so the caller treats leaving and saving
 * alike.
 */
@Composable
fun TambahDokumenScreen(onSaved: () -> Unit) {
    var name by remember { mutableStateOf("") }
    // Defaults to the first location's id, or an empty id when there are no locations, in which
    // case no location chip is shown as active.
    var selectedLocationId by remember { mutableStateOf(AppState.locations.firstOrNull()?.id ?: "") }
    var icon by remember { mutableStateOf("description") }
    var shelf by remember { mutableStateOf("") }
    // Holds a read-only map snapshot, so each edit copies it, changes the copy and reassigns it;
    // that reassignment is what MutableState sees, and changing the map in place would not trigger
    // recomposition.
    val paramValues = remember { mutableStateOf<Map<String, String>>(mutableMapOf()) }
    // Photos are kept only in this list until save. Nothing removes duplicates, so picking the
    // same image twice stores it twice.
    val pickedUris = remember { mutableStateListOf<Uri>() }

    // A gallery pick appends every returned Uri, after any photos already chosen.
    val galleryLauncher = rememberGalleryPickerMultiple { pickedUris.addAll(it) }
    // A camera capture appends one Uri per shot.
    val cameraLauncher = rememberCameraCapture { pickedUris.add(it) }

    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        HeaderBar(title = tr("add_new_document"), onBack = onSaved)

        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(100.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .border(1.5.dp, borderLight, RoundedCornerShape(14.dp))
                    .clickable { galleryLauncher() },
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(iconFor("photo_camera"), null, tint = textMuted)
                    Spacer(Modifier.height(4.dp))
                    Text(tr("pick_from_gallery"), color = textMuted, fontSize = 11.5.sp)
                }
            }
            Box(
                modifier = Modifier
                    .weight(1f)
                    .height(100.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(indigoSoft)
                    .clickable { cameraLauncher() },
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(iconFor("photo_camera"), null, tint = indigo)
                    Spacer(Modifier.height(4.dp))
                    Text(tr("take_photo"), color = indigo, fontSize = 11.5.sp)
                }
            }
        }
        // The preview row is only laid out once at least one photo has been picked, so an empty
        // list adds no spacing.
        if (pickedUris.isNotEmpty()) {
            LazyRow(
                contentPadding = PaddingValues(horizontal = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) { items(pickedUris.size) { TambahDokumenItemContent(pickedUris, pickedUris)(this, it) } }
            Spacer(Modifier.height(6.dp))
        }

        FormField(tr("document_name"), name, { name = it }, placeholder = tr("document_name_example"))

        Text(tr("pick_icon"), color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp))
        Box(modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp)) {
            IconPickerRow(
                options = documentIconChoices,
                selected = icon,
                onSelect = { icon = it },
            )
        }

        Text(tr("pick_location"), color = textSecondary, fontSize = 12.sp, modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp))
        Row(modifier = Modifier.padding(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One equal-width chip per location, all in a single row, so many locations shrink
            // every chip. The chip whose id matches selectedLocationId gets the indigo styling.
            AppState.locations.forEach { loc ->
                val active = selectedLocationId == loc.id
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clip(RoundedCornerShape(10.dp))
                        .background(if (active) indigoSoft else surface)
                        .border(1.dp, if (active) indigo else borderLight, RoundedCornerShape(10.dp))
                        .clickable { selectedLocationId = loc.id }
                        .padding(10.dp),
                    contentAlignment = Alignment.Center,
                ) { Text(loc.name, color = if (active) indigo else textSecondary, fontSize = 12.sp) }
            }
        }
        FormField(tr("shelf_box"), shelf, { shelf = it }, placeholder = tr("shelf_box_example"))

        // Dynamic form parameters
        AppState.docParams.filter { it.active }.forEach { p ->
            when (p.type) {
                // Only active parameters are drawn, and each reads its value by p.key with "" for
                // a missing key. Values typed for a parameter stay in paramValues even if it is
                // later filtered out.
                FieldType.TEXT -> {
                    val v = paramValues.value[p.key] ?: ""
                    FormField(p.label, v, { newV ->
                        val m = paramValues.value.toMutableMap(); m[p.key] = newV; paramValues.value = m
                    }, placeholder = "${tr("fill_in")} ${p.label.lowercase()}")
                }
                // Same as TEXT except for the numeric keyboard. The stored value is still the raw
                // string, and nothing checks that it is a number.
                FieldType.NUMBER -> {
                    val v = paramValues.value[p.key] ?: ""
                    FormField(p.label, v, { newV ->
                        val m = paramValues.value.toMutableMap(); m[p.key] = newV; paramValues.value = m
                    }, keyboardType = KeyboardType.Number, placeholder = "${tr("fill_in")} ${p.label.lowercase()}")
                }
                // A date is stored as the formatted text produced by DateField, not as a
                // timestamp.
                FieldType.DATE -> {
                    val v = paramValues.value[p.key] ?: ""
                    DateField(p.label, v, { newV ->
                        val m = paramValues.value.toMutableMap(); m[p.key] = newV; paramValues.value = m
                    })
                }
            }
        }

        Box(modifier = Modifier.padding(20.dp)) {
            // The location is looked up again by id at save time, and its name becomes the first
            // half of the combined label. For example, "Lemari A" with shelf "Rak 2" gives "Lemari
            // A · Rak 2". A blank shelf is replaced by the translated placeholder, and a missing
            // location leaves the first half empty.
            PrimaryButton(label = tr("save_document"), onClick = {
                val location = AppState.locations.find { it.id == selectedLocationId }
                val locLabel = location?.name ?: ""
                val shelfLabel = if (shelf.isBlank()) tr("shelf_box_placeholder") else shelf
                val combined = "$locLabel · $shelfLabel"
                val doc = AppState.addDocument(
                    name = name,
                    loc = combined,
                    locationId = selectedLocationId,
                    icon = icon,
                    extraValues = paramValues.value,
                )
                pickedUris.forEach { uri ->
                    AppState.addPhoto(doc.id, uri.toString(), "document")
                }
                onSaved()
            }, modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * A labelled single text input. Edits go straight to onValueChange, and the displayed value is
 * whatever the caller passes back.
 */
@Composable
fun FormField(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String = "",
    keyboardType: KeyboardType = KeyboardType.Text,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp)) {
        Text(label, color = textSecondary, fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(surface)
                .border(1.dp, borderLight, RoundedCornerShape(10.dp))
                .padding(12.dp),
        ) {
            // Box stacks its children, so the placeholder sits under the transparent
            // BasicTextField and shows only while the value is empty.
            if (value.isEmpty()) {
                Text(placeholder, color = textMuted, fontSize = 13.sp)
            }
            BasicTextField(
                value = value,
                onValueChange = onValueChange,
                textStyle = TextStyle(color = textPrimary, fontSize = 13.sp),
                keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/**
 * A read-only field that opens the platform date picker on tap and reports the chosen date as
 * formatted text.
 */
@Composable
fun DateField(label: String, value: String, onValueChange: (String) -> Unit, placeholder: String = "") {
    val context = LocalContext.current
    // Remembered across recompositions, so the dialog reopens on the last picked date. It starts
    // at today and never parses value back, so the value shown and the dialog's starting date can
    // differ.
    val cal = remember { Calendar.getInstance() }
    // Formats with the Indonesian locale, so month abbreviations follow that locale. The day is
    // always two digits, so the 5th becomes "05".
    val fmt = remember { SimpleDateFormat("dd MMM yyyy", Locale("in", "ID")) }
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 6.dp)) {
        Text(label, color = textSecondary, fontSize = 12.sp)
        Spacer(Modifier.height(4.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(surface)
                .border(1.dp, borderLight, RoundedCornerShape(10.dp))
                .clickable {
                    // DatePickerDialog reports a zero-based month, which is the form Calendar.set
                    // expects, so March arrives as 2 and is passed through unchanged.
                    DatePickerDialog(context, { _, y, m, d ->
                        cal.set(y, m, d)
                        onValueChange(fmt.format(cal.time))
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show()
                }
                .padding(12.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(iconFor("schedule"), null, modifier = Modifier.size(15.dp), tint = textMuted)
                Spacer(Modifier.width(6.dp))
                // Without a value it shows the placeholder, or the translated "pick_date" text
                // when the placeholder is empty, in the muted color. The screen above never passes
                // a placeholder, so it always falls back to that text.
                Text(if (value.isEmpty()) placeholder.ifEmpty { tr("pick_date") } else value, color = if (value.isEmpty()) textMuted else textPrimary, fontSize = 13.sp)
            }
        }
    }
}

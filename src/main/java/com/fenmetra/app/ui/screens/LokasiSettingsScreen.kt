/*
 * Shows a location settings screen with two tabs: one manages document fields and the other
 * configures the checklist schedule and scope. Every lasting change goes straight to AppState the
 * moment a chip, toggle or button is used. Local remember state only tracks the selected tab and
 * the draft of the field form. The parameter tab moves through a small state machine: a card tap
 * or the add button opens the form, and Add, Save, Cancel or a confirmed delete closes it. The
 * bottom save button writes nothing itself; it only shows an interstitial through AdsManager and
 * then calls onBack.
 */
package com.fenmetra.app.ui.screens

import android.app.Activity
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Icon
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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenmetra.app.ads.AdsManager
import com.fenmetra.app.data.AppState
import com.fenmetra.app.data.FieldType
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.FilterChipRow
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.components.IconPickerRow
import com.fenmetra.app.ui.components.ListCard
import com.fenmetra.app.ui.components.MiniToggle
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.components.SecondaryButton
import com.fenmetra.app.ui.components.SectionTitle
import com.fenmetra.app.ui.components.fieldIconChoices
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.theme.BgApp
import com.fenmetra.app.ui.theme.BorderLight
import com.fenmetra.app.ui.theme.Indigo
import com.fenmetra.app.ui.theme.Red
import com.fenmetra.app.ui.theme.RedBg
import com.fenmetra.app.ui.theme.RedText
import com.fenmetra.app.ui.theme.Surface
import com.fenmetra.app.ui.theme.TextMuted
import com.fenmetra.app.ui.theme.TextPrimary
import com.fenmetra.app.ui.theme.TextSecondary

/**
 * Pairs each FieldType with a translation key and fixes the left-to-right order of the type chips.
 * Every type that occurs in AppState.docParams needs an entry here, because the subtitle lookup
 * uses first, which throws when no pair matches.
 */
private val fieldTypeOptions = listOf(
    FieldType.TEXT to "field_type_text",
    FieldType.NUMBER to "field_type_number",
    FieldType.DATE to "field_type_date"
)

@Composable
fun LokasiSettingsScreen(onBack: () -> Unit) {
    // 0 = parameter tab, 1 = checklist tab
    var tab by remember { mutableIntStateOf(0) }
    val context = LocalContext.current
    // The as? cast gives null instead of throwing when the composition context is not an Activity,
    // and that nullable value is passed to AdsManager as it is.
    val activity = context as? Activity

    Column(
        Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp)
    ) {
        HeaderBar(tr("location_settings_title"), onBack)

        // Segmented tab
        Row(
            Modifier
                .padding(horizontal = 20.dp, vertical = 10.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(BgApp)
                .padding(3.dp)
        ) {
            // Both tabs get weight(1f), so they split the row equally, and a tab counts as
            // selected only when its index equals tab.
            SettingsTab(tr("tab_parameter"), tab == 0, Modifier.weight(1f)) { tab = 0 }
            SettingsTab(tr("tab_checklist"), tab == 1, Modifier.weight(1f)) { tab = 1 }
        }

        // Only one tab is in composition at a time, so switching to the checklist tab and back
        // drops the remembered draft and the open form of the parameter tab.
        if (tab == 0) ParamSettingsTab() else ChecklistSettingsTab()

        // Tombol Simpan — interstitial muncul saat tombol ditekan.
        Box(Modifier.padding(20.dp)) {
            // By the time this is tapped, edits are already stored in AppState. onBack goes in as
            // the callback, so leaving the screen waits until AdsManager invokes it.
            PrimaryButton(tr("save_settings"), Modifier.fillMaxWidth()) {
                AdsManager.showInterstitial(activity) { onBack() }
            }
        }
    }
}

/**
 * A selected tab gets the Surface background and Indigo text, while the others stay transparent
 * with secondary text. Clip comes before background and clickable so the fill and the ripple keep
 * the rounded shape, and padding comes after clickable so the padded area is also tappable.
 */
@Composable
private fun SettingsTab(label: String, selected: Boolean, modifier: Modifier = Modifier, onClick: () -> Unit) {
    Box(
        modifier
            .clip(RoundedCornerShape(10.dp))
            .background(if (selected) Surface else Color.Transparent)
            .clickable(onClick = onClick)
            .padding(vertical = 9.dp)
    ) {
        Text(
            label,
            Modifier.fillMaxWidth(),
            color = if (selected) Indigo else TextSecondary,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
private fun ParamSettingsTab() {
    val context = LocalContext.current
    // Encodes three modes: null shows only the add button, an empty string means a new field is
    // being created, and any other value is the key of the field being edited. For example,
    // tapping the card whose key is "serial" sets it to "serial" and opens the form in edit mode.
    var editingKey by remember { mutableStateOf<String?>(null) }
    var fieldLabel by remember { mutableStateOf("") }
    var fieldIcon by remember { mutableStateOf("notes") }
    var fieldType by remember { mutableStateOf(FieldType.TEXT) }
    // Holds the key whose deletion awaits confirmation; the confirm row appears only while it
    // equals editingKey.
    var deleteConfirmKey by remember { mutableStateOf<String?>(null) }

    Text(
        tr("param_setting_desc"),
        Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
        color = TextMuted, fontSize = 11.5.sp
    )

    SectionTitle(tr("available_fields"))
    // Tapping a card copies that field's label, icon and type into the draft and switches to edit
    // mode. The toggle only flips the active flag through AppState and does not open the form.
    AppState.docParams.forEach { p ->
        val typeLabel = fieldTypeOptions.first { it.first == p.type }.second
        ListCard(
            icon = p.icon, title = p.label, subtitle = tr(typeLabel),
            onClick = {
                editingKey = p.key
                fieldLabel = p.label
                fieldIcon = p.icon
                fieldType = p.type
            }
        ) {
            MiniToggle(p.active) { AppState.toggleDocParam(p.key) }
        }
    }

    SectionTitle(tr("add_custom_field"))
    if (editingKey == null) {
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .border(1.5.dp, BorderLight, RoundedCornerShape(10.dp))
                .clickable {
                    // The empty key selects create mode, and resetting the draft stops values left
                    // over from an earlier edit from showing in the new form.
                    editingKey = ""
                    fieldLabel = ""
                    fieldIcon = "notes"
                    fieldType = FieldType.TEXT
                }
                .padding(10.dp)
        ) {
            Text(
                "+ ${tr("add_new_parameter")}", Modifier.fillMaxWidth(),
                color = TextMuted, fontSize = 11.5.sp, textAlign = TextAlign.Center
            )
        }
    } else {
        // The assertion holds because this branch runs only after the null check above; a
        // delegated state property cannot be smart-cast.
        val isEdit = editingKey!!.isNotEmpty()
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .background(Surface, RoundedCornerShape(14.dp))
                .padding(14.dp)
        ) {
            Text(
                if (isEdit) tr("edit_field") else tr("new_field"),
                color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(10.dp))
            Text(tr("field_name"), color = TextSecondary, fontSize = 12.sp)
            Spacer(Modifier.height(4.dp))
            Box(
                Modifier
                    .fillMaxWidth()
                    .background(BgApp, RoundedCornerShape(10.dp))
                    .border(1.dp, BorderLight, RoundedCornerShape(10.dp))
                    .padding(12.dp)
            ) {
                BasicTextField(
                    value = fieldLabel,
                    onValueChange = { fieldLabel = it },
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = TextStyle(color = TextPrimary, fontSize = 13.sp)
                )
                // Box stacks its children, so this hint is drawn in the same area as the text
                // field and disappears as soon as a character is typed.
                if (fieldLabel.isEmpty()) Text(tr("field_name_example"), color = TextMuted, fontSize = 13.sp)
            }

            Spacer(Modifier.height(12.dp))
            Text(tr("field_type"), color = TextSecondary, fontSize = 12.sp)
            Spacer(Modifier.height(6.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Choosing a chip changes only the local draft type; nothing reaches AppState
                // until Add or Save is pressed.
                fieldTypeOptions.forEach { (type, labelKey) ->
                    val sel = fieldType == type
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(20.dp))
                            .background(if (sel) Indigo else BgApp)
                            .border(1.dp, if (sel) Indigo else BorderLight, RoundedCornerShape(20.dp))
                            .clickable { fieldType = type }
                            .padding(horizontal = 12.dp, vertical = 8.dp)
                    ) {
                        Text(
                            tr(labelKey),
                            color = if (sel) Color.White else TextSecondary,
                            fontSize = 12.sp, fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            Spacer(Modifier.height(12.dp))
            Text(tr("pick_icon"), color = TextSecondary, fontSize = 12.sp)
            Spacer(Modifier.height(6.dp))
            IconPickerRow(fieldIconChoices, fieldIcon) { fieldIcon = it }

            Spacer(Modifier.height(14.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                SecondaryButton(tr("cancel"), Modifier.weight(1f)) {
                    // Hiding the form is enough to discard the draft, because the next card tap or
                    // add click overwrites every draft value.
                    editingKey = null; deleteConfirmKey = null
                }
                PrimaryButton(if (isEdit) tr("save_changes") else tr("add"), Modifier.weight(1f)) {
                    // In edit mode the label is passed on without a blank check. In create mode a
                    // blank or whitespace-only label adds nothing, yet the form closes in both
                    // cases.
                    if (isEdit) {
                        AppState.updateDocParam(editingKey!!, fieldLabel, fieldIcon, fieldType)
                    } else if (fieldLabel.isNotBlank()) {
                        AppState.addDocParam(fieldLabel, fieldIcon, fieldType)
                    }
                    editingKey = null; deleteConfirmKey = null
                }
            }
            if (isEdit) {
                Spacer(Modifier.height(14.dp))
                // Deletion takes two steps: the first tap stores the current key, and the confirm
                // row then offers cancel or delete. Because the check compares keys, a pending
                // confirmation for "a" stops showing once a card tap switches editingKey to "b",
                // since "b" differs from "a".
                if (deleteConfirmKey != editingKey) {
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .background(RedBg, RoundedCornerShape(10.dp))
                            .clickable { deleteConfirmKey = editingKey }
                            .padding(vertical = 11.dp)
                    ) {
                        Text(
                            tr("delete_field"), Modifier.fillMaxWidth(),
                            color = RedText, fontSize = 12.5.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                } else {
                    Text(tr("confirm_delete_field"), color = TextSecondary, fontSize = 12.sp)
                    Spacer(Modifier.height(10.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                        SecondaryButton(tr("cancel"), Modifier.weight(1f)) { deleteConfirmKey = null }
                        Box(
                            Modifier
                                .weight(1f)
                                .background(Red, RoundedCornerShape(12.dp))
                                .clickable {
                                    // The key is read before editingKey is cleared on the line
                                    // after the toast; reversing that order would make the
                                    // assertion fail.
                                    AppState.deleteDocParam(editingKey!!)
                                    Toast.makeText(context, tr("toast_field_deleted"), Toast.LENGTH_SHORT).show()
                                    editingKey = null; deleteConfirmKey = null
                                }
                                .padding(vertical = 12.dp)
                        ) {
                            Text(
                                tr("yes_delete"), Modifier.fillMaxWidth(),
                                color = Color.White, fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Reads frequency and scope from AppState on each recomposition and keeps no local state. Each
 * chip tap or card tap calls an AppState setter or toggle directly.
 */
@Composable
private fun ChecklistSettingsTab() {
    val freq = AppState.checklistFrequency.value
    val scope = AppState.checklistScope.value

    SectionTitle(tr("check_frequency"))
    FilterChipRow(
        options = listOf("weekly" to tr("weekly"), "monthly" to tr("monthly")),
        selected = freq,
        onSelect = { AppState.setChecklistFrequency(it) }
    )
    // Any frequency other than "weekly" gets the monthly description.
    Text(
        if (freq == "weekly") tr("freq_weekly_desc") else tr("freq_monthly_desc"),
        Modifier.padding(horizontal = 20.dp), color = TextMuted, fontSize = 11.5.sp
    )

    SectionTitle(tr("location_scope"))
    FilterChipRow(
        options = listOf("all" to tr("all_locations"), "custom" to tr("select_some")),
        selected = scope,
        onSelect = { AppState.setChecklistScope(it) }
    )

    // Only the "custom" scope lists the locations for picking. Every other value, "all" included,
    // shows the summary count instead.
    if (scope == "custom") {
        Text(
            tr("select_locations_to_audit"), Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
            color = TextMuted, fontSize = 11.5.sp
        )
        AppState.locations.forEach { l ->
            val selected = AppState.checklistSelectedLocations.contains(l.id)
            ListCard(
                icon = l.icon, title = l.name, subtitle = l.sub,
                onClick = { AppState.toggleChecklistSelectedLocation(l.id) }
            ) {
                Icon(
                    iconFor(if (selected) "check_circle" else "radio_button_unchecked"),
                    null, tint = if (selected) Indigo else TextMuted
                )
            }
        }
    } else {
        // Builds the summary from a prefix, the location count in parentheses and a suffix, so
        // five locations give "prefix (5) suffix" in the active language.
        Text(
            "${tr("all_locations_included_prefix")} (${AppState.locations.size}) ${tr("all_locations_included_suffix")}",
            Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
            color = TextMuted, fontSize = 11.5.sp
        )
    }
}

/*
 * Builds the profile screen: a header, a user card, and rows for account, preferences, data and
 * help. Taps on the account rows and the FAQ row are handed to callbacks from the caller.
 * Preference rows change the profile through AppState.updateProfile. The data rows flip one of
 * three flags, and each flag shows a dialog for export, import or delete. Every dialog is drawn
 * through DialogCard. Each one closes by resetting its flag through onDismiss, or, for delete,
 * inside its confirm action.
 */
package com.fenmetra.app.ui.screens

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.fenmetra.app.ads.AdsManager
import com.fenmetra.app.data.AppState
import com.fenmetra.app.ui.tr
import com.fenmetra.app.ui.components.HeaderBar
import com.fenmetra.app.ui.components.ListCard
import com.fenmetra.app.ui.components.MiniToggle
import com.fenmetra.app.ui.components.PrimaryButton
import com.fenmetra.app.ui.components.SecondaryButton
import com.fenmetra.app.ui.components.SectionTitle
import com.fenmetra.app.ui.components.iconFor
import com.fenmetra.app.ui.components.rememberExportFileLauncher
import com.fenmetra.app.ui.components.rememberImportFileLauncher
import com.fenmetra.app.ui.theme.Indigo as indigo
import com.fenmetra.app.ui.theme.IndigoSoft as indigoSoft
import com.fenmetra.app.ui.theme.Red as red
import com.fenmetra.app.ui.theme.Surface as surface
import com.fenmetra.app.ui.theme.TextMuted as textMuted
import com.fenmetra.app.ui.theme.TextPrimary as textPrimary
import com.fenmetra.app.ui.theme.TextSecondary as textSecondary
import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(
    onEditNama: () -> Unit,
    onEditKontak: () -> Unit,
    onEditPin: () -> Unit,
    onFaq: () -> Unit,
) {
    // Snapshot of the profile taken during this composition; the name, email, phone, language,
    // notif and theme shown below all come from it.
    val p = AppState.profile.value
    val context = LocalContext.current
    // These three flags are independent and are held with remember, so they survive recomposition
    // but not leaving the screen; each flag drives one dialog drawn after the main Column.
    var showExport by remember { mutableStateOf(false) }
    var showImport by remember { mutableStateOf(false) }
    var showDelete by remember { mutableStateOf(false) }

    Column(Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
        HeaderBar(tr("nav_profile"))

        Row(
            Modifier.fillMaxWidth().background(surface).padding(20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(60.dp).clip(CircleShape).background(indigoSoft),
                contentAlignment = Alignment.Center,
            ) { Icon(iconFor("person"), null, Modifier.size(28.dp), tint = indigo) }
            Spacer(Modifier.width(14.dp))
            Column {
                Text(p.name, color = textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Text(tr("umkm_owner") + " · " + p.email, color = textSecondary, fontSize = 12.sp)
            }
        }

        SectionTitle(tr("account"))
        ListCard("edit", tr("change_name"), p.name, onClick = onEditNama)
        ListCard("call", tr("phone_email"), p.phone + " · " + p.email, onClick = onEditKontak)
        // The subtitle is a fixed key and is not read from the profile.
        ListCard("key", tr("change_pin"), tr("last_changed_2mo"), onClick = onEditPin)

        SectionTitle(tr("preferences"))
        ListCard("language", tr("language"), tr("app_language")) {
            Row {
                // Both chips write the chosen option into the profile's language; the chip whose
                // option equals p.language is drawn as selected.
                LangChip(tr("lang_id"), "id", p.language) { v -> AppState.updateProfile { it.copy(language = v) } }
                Spacer(Modifier.width(6.dp))
                LangChip(tr("lang_en"), "en", p.language) { v -> AppState.updateProfile { it.copy(language = v) } }
            }
        }
        ListCard("notifications", tr("notifications"), tr("notif_desc")) {
            // Flips the flag from the value inside the updater's copy, not from the snapshot p, so
            // the stored value is what gets negated.
            MiniToggle(p.notif) { AppState.updateProfile { it.copy(notif = !it.notif) } }
        }
        ListCard("palette", tr("theme_display"), tr("app_appearance")) {
            Row {
                // The same chip is reused for the theme; picking "dark" stores "dark" in theme,
                // and that chip then renders as selected.
                LangChip(tr("light"), "light", p.theme) { v -> AppState.updateProfile { it.copy(theme = v) } }
                Spacer(Modifier.width(6.dp))
                LangChip(tr("dark"), "dark", p.theme) { v -> AppState.updateProfile { it.copy(theme = v) } }
            }
        }

        SectionTitle(tr("data_security"))
        ListCard("inventory", tr("export_data"), tr("export_data_desc"), onClick = { showExport = true })
        ListCard("folder", tr("import_data"), tr("import_data_desc"), onClick = { showImport = true })
        ListCard("delete", tr("delete_data"), tr("delete_data_desc"), onClick = { showDelete = true })

        SectionTitle(tr("others"))
        // The subtitle is the FAQ count followed by a text, e.g. 12 entries gives "12 " plus the
        // looked-up phrase.
        ListCard("help", tr("help_faq"), "${AppState.faqList.size} ${tr("common_questions")}", onClick = onFaq)
        // Given no onClick, so this row only shows the version text.
        ListCard("info", tr("about_app"), tr("version_1_0_0"))
        Spacer(Modifier.height(12.dp))
    }

    // The dialogs sit outside the Column; each is its own Dialog window drawn over the screen.
    if (showExport) {
        ExportDataDialog(onDismiss = { showExport = false })
    }

    if (showImport) {
        ImportDataDialog(onDismiss = { showImport = false })
    }

    if (showDelete) {
        ConfirmDialog(
            title = tr("delete_data"),
            message = tr("delete_data_warning"),
            confirmLabel = tr("yes_continue"),
            cancelLabel = tr("no_cancel"),
            danger = true,
            onConfirm = {
                AppState.clearAllData()
                Toast.makeText(context, tr("toast_data_cleared"), Toast.LENGTH_SHORT).show()
                showDelete = false
            },
            onDismiss = { showDelete = false },
        )
    }
}

@Composable
private fun ExportDataDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The millisecond timestamp keeps each backup name distinct, e.g.
    // fenmetra-backup-1712345678901.json. It is recomputed on each recomposition of this dialog.
    val fileName = "fenmetra-backup-${System.currentTimeMillis()}.json"
    // The content is passed as a function, not a prebuilt string, so the JSON comes from
    // AppState.exportDataJson only when the launcher calls it.
    val launcher = rememberExportFileLauncher(
        fileName = fileName,
        content = { AppState.exportDataJson() },
        onResult = { success ->
            Toast.makeText(
                context,
                tr(if (success) "toast_export_success" else "toast_export_failed"),
                Toast.LENGTH_SHORT,
            ).show()
            if (success) {
                // Tampilkan iklan interstitial, lalu tutup dialog.
                AdsManager.showInterstitial(context as? Activity) { onDismiss() }
            } else {
                // On failure the dialog closes right after the toast; on success it closes only
                // once the interstitial callback runs.
                onDismiss()
            }
        },
    )

    DialogCard(onDismiss = onDismiss) {
        Text(tr("export_data"), color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        // Counts are read from AppState at composition, e.g. 5 documents and 2 locations give "… 5
        // … , 2 … . …".
        Text(
            tr("export_summary_prefix") + " " + AppState.documents.size + " " + tr("export_summary_docs") +
                ", " + AppState.locations.size + " " + tr("export_summary_locations") + ". " + tr("export_summary_suffix"),
            color = textSecondary,
            fontSize = 12.5.sp,
        )
        Spacer(Modifier.height(18.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            SecondaryButton(tr("cancel"), modifier = Modifier.weight(1f), onClick = onDismiss)
            PrimaryButton(tr("choose_save_location"), modifier = Modifier.weight(1f), onClick = { launcher() })
        }
    }
}

@Composable
private fun ImportDataDialog(onDismiss: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Import runs in two steps. While pickedContent is null only the file chooser is offered; once
    // a file's text is held, the import button appears.
    var pickedContent by remember { mutableStateOf<String?>(null) }
    var summary by remember { mutableStateOf<AppState.ImportSummary?>(null) }
    // Guards against starting a second import while one is running, and switches the button label.
    var importing by remember { mutableStateOf(false) }

    val launcher = rememberImportFileLauncher(onPicked = { content ->
        pickedContent = content
        if (content == null) {
            // A failed pick leaves pickedContent null, so the dialog stays on the choose-file
            // step.
            Toast.makeText(context, tr("toast_import_pick_failed"), Toast.LENGTH_SHORT).show()
        }
    })

    DialogCard(onDismiss = onDismiss) {
        Text(tr("import_data"), color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(tr("import_warning"), color = textSecondary, fontSize = 12.5.sp)
        Spacer(Modifier.height(18.dp))
        if (pickedContent == null) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                SecondaryButton(tr("cancel"), modifier = Modifier.weight(1f), onClick = onDismiss)
                PrimaryButton(tr("choose_file"), modifier = Modifier.weight(1f), onClick = { launcher() })
            }
        } else {
            Text(tr("file_selected") + " — " + tr("tap_import_to_continue"), color = textMuted, fontSize = 12.sp)
            Spacer(Modifier.height(10.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                SecondaryButton(tr("cancel"), modifier = Modifier.weight(1f), onClick = onDismiss)
                PrimaryButton(
                    if (importing) tr("importing") else tr("import_now"),
                    modifier = Modifier.weight(1f),
                    onClick = {
                        if (!importing) {
                            importing = true
                            // The launched coroutine belongs to this dialog's composition scope.
                            scope.launch {
                                // Copied into a local val because a smart cast does not apply to a
                                // delegated var such as pickedContent.
                                val content = pickedContent
                                if (content != null) {
                                    // A null result means the text was not accepted; any other
                                    // result carries the imported document and location counts
                                    // shown in the toast.
                                    val result = AppState.importDataJson(content)
                                    if (result != null) {
                                        Toast.makeText(
                                            context,
                                            tr("toast_import_success") + " " + result.documents + " " + tr("export_summary_docs") + ", " + result.locations + " " + tr("export_summary_locations"),
                                            Toast.LENGTH_LONG,
                                        ).show()
                                        // The dialog closes only on success. After an invalid
                                        // file, the picked text is kept and the import button is
                                        // still shown.
                                        onDismiss()
                                    } else {
                                        Toast.makeText(context, tr("toast_import_invalid"), Toast.LENGTH_SHORT).show()
                                    }
                                }
                                // Reset on every path, including a null content, so the button can
                                // be used again.
                                importing = false
                            }
                        }
                    },
                )
            }
        }
    }
}

@Composable
fun LangChip(label: String, option: String, selected: String, onSelect: (String) -> Unit) {
    // Selection is a plain string match, e.g. option "en" with selected "id" renders the muted,
    // unselected style; a tap always passes the chip's own option back.
    val isSel = option == selected
    Box(
        Modifier.clip(RoundedCornerShape(20.dp))
            .background(if (isSel) indigo else surface)
            .clickable { onSelect(option) }
            .padding(horizontal = 10.dp, vertical = 6.dp),
    ) { Text(label, color = if (isSel) Color.White else textSecondary, fontSize = 10.5.sp, fontWeight = FontWeight.SemiBold) }
}

/**
 * Wraps DialogCard with a title, a message and two buttons; danger only switches the confirm
 * button's colour between red and indigo.
 */
@Composable
private fun ConfirmDialog(
    title: String,
    message: String,
    confirmLabel: String,
    cancelLabel: String,
    danger: Boolean = false,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    DialogCard(onDismiss = onDismiss) {
        Text(title, color = textPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(8.dp))
        Text(message, color = textSecondary, fontSize = 12.5.sp)
        Spacer(Modifier.height(18.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            // Cancel and a dismiss request from the Dialog both go through onDismiss.
            SecondaryButton(cancelLabel, modifier = Modifier.weight(1f), onClick = onDismiss)
            Box(
                Modifier.weight(1f).clip(RoundedCornerShape(12.dp)).background(if (danger) red else indigo)
                    .clickable(onClick = onConfirm).padding(vertical = 12.dp),
            ) { Text(confirmLabel, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, modifier = Modifier.fillMaxWidth()) }
        }
    }
}

/**
 * Gives every dialog here the same rounded, padded surface card. The content lambda gets
 * ColumnScope, so callers lay out their children as a column.
 */
@Composable
private fun DialogCard(onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    // The Dialog's dismiss request, such as a back press or a tap outside, is routed to the
    // caller's onDismiss, which owns the visibility flag.
    Dialog(onDismissRequest = onDismiss) {
        Column(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(22.dp)).background(surface).padding(20.dp),
            content = content,
        )
    }
}

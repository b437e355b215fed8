package com.fenmetra.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Backspace
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Checklist
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Help
import androidx.compose.material.icons.filled.HistoryEdu
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Inventory
import androidx.compose.material.icons.filled.Inventory2
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.LockOpen
import androidx.compose.material.icons.filled.MeetingRoom
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Notes
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Numbers
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.Payment
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Store
import androidx.compose.material.icons.filled.SyncAlt
import androidx.compose.material.icons.filled.VpnKey
import androidx.compose.material.icons.filled.Warning
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Maps icon-key strings to Material Icons; unknown keys fall back to the description icon.
 */
fun iconFor(key: String): ImageVector = when (key) {
    "home" -> Icons.Filled.Home
    "warehouse" -> Icons.Filled.Store
    "inventory_2", "shelves" -> Icons.Filled.Inventory2
    "inventory" -> Icons.Filled.Inventory
    "inbox" -> Icons.Filled.Inbox
    "folder" -> Icons.Filled.Folder
    "cloud" -> Icons.Filled.Cloud
    "business" -> Icons.Filled.Business
    "description" -> Icons.Filled.Description
    "history_edu" -> Icons.Filled.HistoryEdu
    "key" -> Icons.Filled.VpnKey
    "school" -> Icons.Filled.School
    "payments" -> Icons.Filled.Payment
    "receipt_long" -> Icons.Filled.ReceiptLong
    "photo_camera" -> Icons.Filled.PhotoCamera
    "location_on" -> Icons.Filled.LocationOn
    "checklist" -> Icons.Filled.Checklist
    "check_circle" -> Icons.Filled.CheckCircle
    "info" -> Icons.Filled.Info
    "notes" -> Icons.Filled.Notes
    "meeting_room" -> Icons.Filled.MeetingRoom
    "schedule" -> Icons.Filled.Schedule
    "edit" -> Icons.Filled.Edit
    "add" -> Icons.Filled.Add
    "arrow_back" -> Icons.AutoMirrored.Filled.ArrowBack
    "more_vert" -> Icons.Filled.MoreVert
    "close" -> Icons.Filled.Close
    "backspace" -> Icons.Filled.Backspace
    "chevron_left" -> Icons.Filled.ChevronLeft
    "chevron_right" -> Icons.Filled.ChevronRight
    "share" -> Icons.Filled.Share
    "download" -> Icons.Filled.Download
    "star" -> Icons.Filled.Star
    "chat" -> Icons.Filled.Chat
    "call" -> Icons.Filled.Call
    "language" -> Icons.Filled.Language
    "sync_alt" -> Icons.Filled.SyncAlt
    "settings" -> Icons.Filled.Settings
    "logout" -> Icons.AutoMirrored.Filled.ExitToApp
    "delete" -> Icons.Filled.Delete
    "search" -> Icons.Filled.Search
    "numbers" -> Icons.Filled.Numbers
    "palette" -> Icons.Filled.Palette
    "help" -> Icons.Filled.Help
    "notifications" -> Icons.Filled.Notifications
    "lock" -> Icons.Filled.Lock
    "lock_open" -> Icons.Filled.LockOpen
    "check" -> Icons.Filled.CheckCircle
    "warning" -> Icons.Filled.Warning
    "radio_button_unchecked" -> Icons.Filled.RadioButtonUnchecked
    "person", "person_icon" -> Icons.Filled.Person
    else -> Icons.Filled.Description
}

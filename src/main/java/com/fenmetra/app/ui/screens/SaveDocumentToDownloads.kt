/*
 * Copies a document image into public Downloads and reports the result with a short toast.
 */
package com.fenmetra.app.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast

import com.fenmetra.app.data.DocumentItem
import com.fenmetra.app.data.PhotoStorage
import com.fenmetra.app.ui.tr

private suspend fun saveDocumentToDownloads(context: Context, uri: String, doc: DocumentItem) {
    val sourceUri = Uri.parse(uri)
    // The millisecond timestamp stops repeated saves of one document from sharing a name, so a
    // document named Receipt is saved as Receipt_<millis>.jpg.
    val fileName = "${doc.name}_${System.currentTimeMillis()}.jpg"
    val ok = PhotoStorage.downloadToPublicDownloads(context, sourceUri, fileName)
    Toast.makeText(context, tr(if (ok) "toast_saved_to_downloads" else "toast_save_failed"), Toast.LENGTH_SHORT).show()
}

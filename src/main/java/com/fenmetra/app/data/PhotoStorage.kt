/*
 * Hands a stored image to other apps, or copies it into the public Downloads folder. shareImage
 * wraps a send intent that grants read access to the Uri in a system chooser.
 * downloadToPublicDownloads streams the bytes through the ContentResolver: via a MediaStore
 * Downloads entry on Android 10 and later, and as a plain file in the Downloads directory before
 * that. Neither method keeps state between calls.
 */
package com.fenmetra.app.data

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/** Sharing and saving of a stored photo's image. */
object PhotoStorage {

    /** Opens the system share sheet for the image at [uri]. */
    fun shareImage(context: Context, uri: Uri) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Without this grant, the receiving app could not open a content Uri that belongs to
            // this app.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(send, null)
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs a new task.
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }

    /**
     * Copies the image's bytes into the public Downloads folder as [fileName], on the IO
     * dispatcher. Returns false if the image can't be read or the copy fails.
     */
    suspend fun downloadToPublicDownloads(context: Context, uri: Uri, fileName: String): Boolean =
        withContext(Dispatchers.IO) {
            val resolver = context.contentResolver
            try {
                // A null stream means the provider gave nothing to read, so this returns false
                // before anything is written.
                val input = resolver.openInputStream(uri) ?: return@withContext false
                input.use { src ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val values = ContentValues().apply {
                            put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                            // Falls back to image/jpeg when the resolver cannot report the source
                            // type.
                            put(MediaStore.Downloads.MIME_TYPE, resolver.getType(uri) ?: "image/jpeg")
                            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                            // IS_PENDING 1 keeps the entry hidden from other apps while its bytes
                            // are written; it is set back to 0 after the copy.
                            put(MediaStore.Downloads.IS_PENDING, 1)
                        }
                        val target = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                            ?: return@withContext false
                        val out = resolver.openOutputStream(target) ?: return@withContext false
                        out.use { src.copyTo(it) }
                        // Clearing values first makes the update send only the IS_PENDING change.
                        values.clear()
                        values.put(MediaStore.Downloads.IS_PENDING, 0)
                        resolver.update(target, values, null, null)
                    } else {
                        @Suppress("DEPRECATION")
                        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        dir.mkdirs()
                        File(dir, fileName).outputStream().use { src.copyTo(it) }
                    }
                }
                true
            } catch (_: Exception) {
                false
            }
        }
}

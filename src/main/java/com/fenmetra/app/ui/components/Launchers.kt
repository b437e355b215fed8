/*
 * Composable helpers that each register an Activity Result launcher and return a plain function
 * that starts it. Registration has to happen during composition, as
 * rememberLauncherForActivityResult requires. The returned function is called later, typically
 * from a click. Each result callback turns a cancelled or failed outcome into an empty report: no
 * call, an empty list, null or false.
 */
package com.fenmetra.app.ui.components

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import java.io.File

/**
 * Takes a photo into filesDir/photos (FileProvider "<package>.fileprovider", res/xml/file_paths)
 * and reports its content Uri only when the camera saved it.
 */
@Composable
fun rememberCameraCapture(onCaptured: (Uri) -> Unit): () -> Unit {
    val ctx = LocalContext.current
    // Saveable, so the target survives the activity being recreated while the camera is open.
    var pending by rememberSaveable { mutableStateOf<Uri?>(null) }
    // TakePicture reports only whether the camera wrote the file. The Uri is read back from
    // pending, which is set just before launch.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        val uri = pending
        if (saved && uri != null) onCaptured(uri)
    }
    return {
        // Each capture gets a new file named by the current time in milliseconds. mkdirs creates
        // the photos folder on first use; the file itself is left for the camera app to write.
        val file = File(ctx.filesDir, "photos/${System.currentTimeMillis()}.jpg")
        file.parentFile?.mkdirs()
        // The authority has to match the FileProvider declared for the app, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", file)
        pending = uri
        launcher.launch(uri)
    }
}

/** Picks any number of images; an empty selection reports an empty list. */
@Composable
fun rememberGalleryPickerMultiple(onPicked: (List<Uri>) -> Unit): () -> Unit {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
        onPicked(uris)
    }
    return { launcher.launch("image/*") }
}

/** Picks one image; nothing is reported when the picker is cancelled. */
@Composable
fun rememberGalleryPickerSingle(onPicked: (Uri) -> Unit): () -> Unit {
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) onPicked(uri)
    }
    return { launcher.launch("image/*") }
}

/** Lets the user create a JSON file named [fileName] and writes content() into it. */
@Composable
fun rememberExportFileLauncher(fileName: String, content: () -> String, onResult: (Boolean) -> Unit): () -> Unit {
    val ctx = LocalContext.current
    // CreateDocument fixes the MIME type to application/json. fileName is only the suggested name,
    // and the user can change it.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        if (uri == null) {
            onResult(false)
        } else {
            // The !! turns a null stream into an exception, which runCatching reports as false,
            // just like a failed write. content() is evaluated only once a target Uri exists.
            onResult(runCatching { ctx.contentResolver.openOutputStream(uri)!!.use { it.write(content().toByteArray()) } }.isSuccess)
        }
    }
    return { launcher.launch(fileName) }
}

/** Lets the user open a file and reports its text; null when nothing was read. */
@Composable
fun rememberImportFileLauncher(onPicked: (String?) -> Unit): () -> Unit {
    val ctx = LocalContext.current
    // A null Uri on cancel, or any read failure, reaches onPicked as null. Otherwise the whole
    // file is read into memory and decoded as UTF-8.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        onPicked(uri?.let { u -> runCatching { ctx.contentResolver.openInputStream(u)!!.use { it.readBytes().toString(Charsets.UTF_8) } }.getOrNull() })
    }
    // Accepts JSON, any text type and generic binary, so a file whose type the provider reports
    // differently can still be picked.
    return { launcher.launch(arrayOf("application/json", "text/*", "application/octet-stream")) }
}

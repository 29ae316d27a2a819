/*
 * Reads a chosen document in 8 KiB chunks under an 8 MiB cap and decodes it as UTF-8 backup JSON.
 */
package de.talriren.app

import android.content.Context
import android.net.Uri
import java.io.ByteArrayOutputStream

fun readBackupFile(context: Context, uri: Uri): CollectionBackup {
    val stream = checkNotNull(context.contentResolver.openInputStream(uri)) {
        "Die Datei konnte nicht geöffnet werden."
    }
    val bytes = stream.use { input ->
        val output = ByteArrayOutputStream(); val buffer = ByteArray(8 * 1024)
        while (true) {
            val read = input.read(buffer); if (read < 0) break
            // Checked before each write, so reading stops once the total would pass 8 MiB, while
            // exactly 8 MiB still passes.
            require(output.size() + read <= MAX_BACKUP_BYTES) { "Die Datei ist zu groß (maximal 8 MiB)." }
            output.write(buffer, 0, read)
        }
        output.toByteArray()
    }
    return BackupJson.decode(String(bytes, Charsets.UTF_8))
}

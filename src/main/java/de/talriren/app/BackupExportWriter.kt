/*
 * Encodes a backup to JSON, verifies that it decodes, then writes its UTF-8 bytes through the
 * content resolver.
 */
package de.talriren.app

import android.content.Context
import android.net.Uri

fun writeBackupFile(data: CollectionBackup, context: Context, uri: Uri) {
    // Decoding the fresh JSON makes sure the written file can be imported again.
    val json = BackupJson.encode(data); BackupJson.decode(json)
    val bytes = json.toByteArray(Charsets.UTF_8)
    // Matches the reader's 8 MiB cap and is checked before opening, so an oversized backup leaves
    // the target untouched.
    require(bytes.size <= MAX_BACKUP_BYTES) { "Sicherung überschreitet das Importlimit von 8 MiB." }
    checkNotNull(context.contentResolver.openOutputStream(uri, "wt")) {
        "Die ausgewählte JSON-Datei konnte nicht geschrieben werden."
    }.use { it.write(bytes) }
}

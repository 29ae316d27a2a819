/*
 * Reads a backup file on the IO dispatcher and stores it as the pending backup, which
 * importBackupAndReset clears again after importing.
 */
package de.talriren.app

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun importBackupFile(context: Context, uri: Uri, backupState: MutableState<CollectionBackup?>) {
    val imported = withContext(Dispatchers.IO) { readBackupFile(context, uri) }
    backupState.value = imported
}

/*
 * Exports the repository backup, writes it to the chosen document on the IO dispatcher, then
 * reports success.
 */
package de.talriren.app

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun exportBackupAndNotify(
    state: CollectionsState,
    context: Context,
    uri: Uri,
    messageState: MutableState<String?>,
) {
    val backup = state.repository.exportBackup()
    withContext(Dispatchers.IO) { writeBackupFile(backup, context, uri) }
    // Only reached when writing did not throw, so a failed export shows no success message.
    messageState.value = "Playlists und Favoriten wurden exportiert."
}

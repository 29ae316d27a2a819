/*
 * Hands a loaded backup and the chosen track map to the repository import, then clears the pending
 * backup and posts a completion message.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

suspend fun importBackupAndReset(
    state: CollectionsState,
    backup: CollectionBackup,
    selected: Map<String, MusicTrack>,
    backupState: MutableState<CollectionBackup?>,
    messageState: MutableState<String?>,
) {
    state.repository.importBackup(backup, selected)
    backupState.value = null
    messageState.value = "Import abgeschlossen. Bestehende Sammlungen bleiben erhalten."
}

/*
 * Callable that stores the bound backup song's id in the shared picker id state.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

class ImportPreviewPickSong internal constructor(
    private val song: BackupSong,
    private val pickerId: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        pickerId.value = song.id
    }
}

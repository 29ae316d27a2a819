/*
 * Resets one song's override by mapping its id to null, and assigning a new map lets Compose
 * observe the change.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

class ImportPreviewOverrideReset internal constructor(
    private val song: BackupSong,
    private val overrides: MutableState<Map<String, String?>>,
) : () -> Unit {
    override fun invoke() {
        val state = overrides
        state.value =
            state.value + (song.id to null)
    }
}

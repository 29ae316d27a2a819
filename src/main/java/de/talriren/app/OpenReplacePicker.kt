/*
 * Stores the entry id to replace, then opens the picker, so the picker opens with that id already
 * set.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

internal fun openReplacePicker(
    item: PlaylistSongView,
    replaceId: MutableState<Long?>,
    picker: MutableState<Boolean>,
) {
    replaceId.value = item.entry.id
    picker.value = true
}

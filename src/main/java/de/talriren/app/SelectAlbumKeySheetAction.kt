/*
 * Sheet callback that writes its album's key into the shared albumKey state, overwriting the
 * previous value.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

private class SelectAlbumKeySheetAction(
    private val albumKey: MutableState<String>,
    private val album: MusicAlbum
) : () -> Unit {
    override fun invoke() {
        albumKey.value = album.key
    }
}

/*
 * Writes the artist's name into the shared artistName state when invoked, replacing the previous
 * value.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

internal class SelectArtistNameAction(
    private val artistName: MutableState<String>,
    private val artist: MusicArtist
) : () -> Unit {
    override fun invoke() {
        artistName.value = artist.name
    }
}

/*
 * Maps a list index to a key by applying key to the playlist at that index.
 */
package de.talriren.app

class ItemsKeyProvider(
    private val key: Function1<PlaylistEntity, Any>,
    private val items: List<PlaylistEntity>,
) : Function1<Int, Any> {
    /**
     * An index outside items throws from the list lookup.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

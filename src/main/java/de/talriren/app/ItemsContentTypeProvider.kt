/*
 * Maps a list index to the content type of the playlist at that index; the result may be null.
 */
package de.talriren.app

class ItemsContentTypeProvider(
    private val contentType: Function1<PlaylistEntity, Any?>,
    private val items: List<PlaylistEntity>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

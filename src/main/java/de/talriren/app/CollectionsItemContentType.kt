/*
 * Maps an index to its song's content type through items; a null type is passed on as it is.
 */
package de.talriren.app

class CollectionsItemContentType(
    private val contentType: (SavedSongView) -> Any?,
    private val items: List<SavedSongView>,
    ) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}

/*
 * Turns a per-song key function into an index-based one by reading items.
 */
package de.talriren.app

class CollectionsItemKey(
    private val key: (SavedSongView) -> Any,
    private val items: List<SavedSongView>,
    ) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}

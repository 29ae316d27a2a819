/*
 * Maps a list index to a key by applying key to that item.
 */
package de.talriren.app

class LibraryPickerItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Throws if index lies outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}

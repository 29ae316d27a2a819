/*
 * Maps a list index to a content type by applying contentType to that item, for which
 * NoContentType fits.
 */
package de.talriren.app

class LibraryPickerItemContentType(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

/*
 * Returns null as the content type for any in-range index of the list.
 */
package de.talriren.app

class PlayerItemContentType(
    private val items: List<Any?>
) : (Int) -> Any? {
    // Items share no distinct content type; the lookup only checks the index.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}

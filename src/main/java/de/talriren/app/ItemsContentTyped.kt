/*
 * Finds an index's content type by passing that item to contentType.
 */
package de.talriren.app

internal class ItemsContentTyped(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

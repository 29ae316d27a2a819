/*
 * Returns null as the content type for every index within items.
 */
package de.talriren.app

internal class ItemsIndexedNoContentType(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int) = items[index]?.let { null }
}

/*
 * Turns an index into a key by passing that item to key.
 */
package de.talriren.app

internal class ItemsKeyed(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

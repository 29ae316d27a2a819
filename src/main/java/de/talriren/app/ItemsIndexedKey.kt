/*
 * Gives the key for a list index by passing the index and its item to key.
 */
package de.talriren.app

internal class ItemsIndexedKey(private val key: (Int, Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}

/*
 * Maps an index to a key computed from that index and its item.
 */
package de.talriren.app

class PlayerItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}

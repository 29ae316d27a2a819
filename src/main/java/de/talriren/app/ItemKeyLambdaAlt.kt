/*
 * Adapts an item-based key function to an index lookup into items.
 */
package de.talriren.app

class ItemKeyLambdaAlt(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

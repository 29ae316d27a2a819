/*
 * Resolves the key for an index by applying key to items[index].
 */
package de.talriren.app

class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}

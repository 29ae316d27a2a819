/*
 * Adapts an item-based content-type function to an index lookup into items.
 */
package de.talriren.app

class ContentTypeLambdaAlt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

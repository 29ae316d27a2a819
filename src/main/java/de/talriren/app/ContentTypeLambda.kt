/*
 * Resolves the content type for an index by applying contentType to items[index].
 */
package de.talriren.app

class ContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

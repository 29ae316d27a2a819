/*
 * Adapts a per-item content type function to index lookup over a list.
 */
package de.talriren.app

class ImportPreviewItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}

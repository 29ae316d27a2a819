/*
 * Default content type function that returns null for every item.
 */
package de.talriren.app

object ImportPreviewDefaultContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * Default item key function that returns null for every item.
 */
package de.talriren.app

object ImportPreviewDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}

/*
 * Returns null for any item, so all items share one content type.
 */
package de.talriren.app

// Default content type: none for every item.
object CollectionsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}

/*
 * Supplies a key function that yields null for every item.
 */
package de.talriren.app

internal object ItemsNullKey : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}

/*
 * Returns null for any item, as one shared object.
 */
package de.talriren.app

// Default content type for lazy list items: none.
object NoContentType : (Any) -> Nothing? {
    /**
     * A Nothing? return type admits only null.
     */
    override fun invoke(item: Any): Nothing? = null
}

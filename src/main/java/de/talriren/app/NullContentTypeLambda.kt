/*
 * Maps any item to a null content type.
 */
package de.talriren.app

object NullContentTypeLambda : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}

/*
 * Function that ignores its argument and returns null for any input.
 */
package de.talriren.app

object ItemsKeyNull : Function1<Any?, Void?> {
    override fun invoke(item: Any?): Void? = null
}

/*
 * Callback with no arguments that asks the captured state to remove one index.
 */
package de.talriren.app

internal class RemoveItemAction(
    private val state: PlaybackState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        state.remove(index)
    }
}

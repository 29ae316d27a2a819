/*
 * Callback that moves the item at the captured index to index minus one.
 */
package de.talriren.app

internal class MoveItemUpAction(
    private val state: PlaybackState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        state.move(index, index - 1)
    }
}

/*
 * Callback that moves the item at the captured index to index plus one.
 */
package de.talriren.app

internal class MoveItemDownAction(
    private val state: PlaybackState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        state.move(index, index + 1)
    }
}

/*
 * Callback with no arguments that asks the captured state to select one index.
 */
package de.talriren.app

internal class SelectItemAction(
    private val state: PlaybackState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        state.select(index)
    }
}

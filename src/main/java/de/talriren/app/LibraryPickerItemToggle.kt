/*
 * Applies a checkbox change to the shared selection: unchecking removes the uri, checking adds it
 * or, in single mode, makes it the only one.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

internal class LibraryPickerItemToggle(
    private val uri: String,
    private val single: Boolean,
    private val selected: MutableState<Set<String>>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        val prev = selected.value
        // The branch follows checked rather than membership, so checking an already selected uri
        // in multi mode leaves the set unchanged.
        selected.value = when {
            !checked -> prev - uri
            single -> setOf(uri)
            else -> prev + uri
        }
    }
}

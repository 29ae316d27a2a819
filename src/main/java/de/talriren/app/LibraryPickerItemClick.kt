/*
 * Handles a tap on a picker entry by rewriting the shared selection set.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

// Toggles the uri in the selection; in single mode a newly picked uri replaces the selection.
internal class LibraryPickerItemClick(
    private val uri: String,
    private val single: Boolean,
    private val selected: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        val prev = selected.value
        // Removal is checked first, so in single mode with {a}, tapping a gives an empty set while
        // tapping b gives {b}.
        selected.value = when {
            prev.contains(uri) -> prev - uri
            single -> setOf(uri)
            else -> prev + uri
        }
    }
}

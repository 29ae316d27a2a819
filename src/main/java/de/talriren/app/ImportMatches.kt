/*
 * Holds a library together with lists of candidate strings keyed by string.
 */
package de.talriren.app

internal data class ImportMatches(
    val library: MusicLibrary,
    val candidates: Map<String, List<String>>,
)

/*
 * Result of a delete run, comparing removed songs against planned ones, with an optional message.
 */
package de.talriren.app

data class DeleteOutcome(
    /** Library nach Abschluss des Löschlaufs. */
    val library: MusicLibrary?,
    /** Tatsächlich gelöschte Songs. */
    val removed: Int,
    /** Anzahl ursprünglich geplanter Songs. */
    val total: Int,
    val message: String?
)

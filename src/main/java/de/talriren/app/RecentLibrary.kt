/*
 * Holds the newest albums and artists plus a distinct artist count.
 */
package de.talriren.app

data class RecentLibrary(
    val albums: List<RecentEntry> = emptyList(),
    val artists: List<RecentEntry> = emptyList(),
    val artistCount: Int = 0,
)

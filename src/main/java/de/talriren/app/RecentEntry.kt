/*
 * One recent-library item: grouping key, display label and timestamp in seconds.
 */
package de.talriren.app

data class RecentEntry(val key: String, val label: String, val addedAt: Long)

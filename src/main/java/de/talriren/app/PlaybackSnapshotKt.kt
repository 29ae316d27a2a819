@file:JvmName("PlaybackSnapshotKt")

package de.talriren.app

// A valid order is a permutation of 0 until count.
fun validShuffleOrder(order: List<Int>, count: Int): Boolean =
    order.size == count && order.toSet() == (0 until count).toSet()

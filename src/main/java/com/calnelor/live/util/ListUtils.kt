/*
 * Trims a mutable list from its front once it grows past a threshold.
 */
package com.calnelor.live.util

object ListUtils {

    @Suppress("unused")
    fun removeLeading(list: MutableList<*>, threshold: Int, count: Int) {
        // Example: with size 10, threshold 5 and count 3, the first 3 items go and 7 remain.
        if (list.size <= threshold) return
        val iterator = list.iterator()
        var removed = 0
        while (iterator.hasNext() && removed < count) {
            iterator.next()
            iterator.remove()
            removed += 1
        }
    }
}

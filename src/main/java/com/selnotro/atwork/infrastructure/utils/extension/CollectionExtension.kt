/*
 * Clamps sublist bounds to the list instead of throwing.
 */
package com.selnotro.atwork.infrastructure.utils.extension

/**
 * 越界时截到列表实际大小
 */
fun <T> List<T>.subListSafely(fromIndex: Int, toIndex: Int): List<T> {
    val end = toIndex.coerceAtMost(size)
    // The start is clamped to the end, so with size 3, (5, 9) gives end 3 and start 3, an empty
    // list.
    val start = fromIndex.coerceIn(0, end)
    return subList(start, end)
}

package com.zalrora

/**
 * Original ordering algorithm.
 */
class OriginalOrdering : Ordering {
    /**
     * Ascending returns a reversed copy and leaves the input untouched, while Descending returns
     * the same array instance, so changes to that result also change the caller's array.
     */
    override fun <N, Row, Column> sort(
        model: TreeMapModel<N, Row, Column>,
        nodes: Array<N?>,
        sortOrder: Ordering.SortOrder
    ): Array<N?> {
        return when (sortOrder) {
            Ordering.SortOrder.Ascending -> {
                val nodesCopy = nodes.copyOf()
                reverse(nodesCopy)
                nodesCopy
            }

            Ordering.SortOrder.Descending -> {
                nodes
            }

            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    override fun toString(): String {
        return "Original"
    }

    companion object {
        /**
         * Reverses the array in place. Empty and single-element arrays are left as they are,
         * because left < right is false from the start.
         */
        fun <T> reverse(data: Array<T>) {
            var left = 0          // index of leftmost element
            var right = data.size - 1 // index of rightmost element
            while (left < right) {
                // exchange the left and right elements
                val temp = data[left]
                data[left] = data[right]
                data[right] = temp

                // move the left and right index pointers in toward the center
                left++
                right--
            }
        }
    }
}

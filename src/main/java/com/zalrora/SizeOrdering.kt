/*
 * Sorts a copy of the sibling nodes by model size, ascending or descending, with no fallback
 * ordering.
 */
package com.zalrora

import com.zalrora.Ordering.SortOrder

class SizeOrdering : Ordering {

    override fun <N, Row, Column> sort(model: TreeMapModel<N, Row, Column>, nodes: Array<N?>, sortOrder: SortOrder): Array<N?> {
        // Copying leaves the caller's array untouched, and nullsLast puts null slots after every
        // node in both directions.
        val ret = nodes.copyOf()
        val comparator: Comparator<N> = when (sortOrder) {
            SortOrder.Ascending -> AscendingTreeMapNodeComparator(model)
            SortOrder.Descending -> DescendingTreeMapNodeComparator(model)
        }
        ret.sortWith(nullsLast(comparator))
        return ret
    }

    override fun toString(): String {
        return "By size"
    }

    /**
     * Compares n2 against n1 so that larger sizes come first: 1, 3, 2 becomes 3, 2, 1.
     */
    private class DescendingTreeMapNodeComparator<N, Row, Column>(val model: TreeMapModel<N, Row, Column>) : Comparator<N> {
        override fun compare(n1: N, n2: N): Int {
            return model.getSize(n2).compareTo(model.getSize(n1))
        }
    }

    private class AscendingTreeMapNodeComparator<N, Row, Column>(val model: TreeMapModel<N, Row, Column>) : Comparator<N> {
        override fun compare(n1: N, n2: N): Int {
            return model.getSize(n1).compareTo(model.getSize(n2))
        }
    }

}

/*
 * Sorts sibling nodes by their model size when a size column is configured. With no size column,
 * it hands the whole job to ColorOrdering.sortStatic.
 */
package com.zalrora

import com.zalrora.Ordering.SortOrder

class SizeOrColorOrdering : Ordering {

    override fun <N, Row, Column> sort(model: TreeMapModel<N, Row, Column>, nodes: Array<N?>, sortOrder: SortOrder): Array<N?> {
        return if (model.getSettings().sizeColumn != null) {
            // Sorting works on a copy, so the caller's array keeps its order. Null entries go to
            // the end in either direction.
            val ret = nodes.copyOf()
            val comparator: Comparator<N> = when (sortOrder) {
                SortOrder.Ascending -> AscendingTreeMapNodeComparator(model)
                SortOrder.Descending -> DescendingTreeMapNodeComparator(model)
            }
            ret.sortWith(nullsLast(comparator))
            ret
        } else {
            ColorOrdering.sortStatic(model, nodes, sortOrder)
        }
    }

    override fun toString(): String {
        return "By size"
    }

    /**
     * Compares n2 against n1 to reverse the order, so sizes 1, 3, 2 sort to 3, 2, 1.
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

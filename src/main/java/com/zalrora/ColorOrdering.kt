/*
 * Sorts tree nodes by the aggregate value of the color column named in the model's settings, in
 * either direction. sort delegates to sortStatic, which copies the input array, picks a comparator
 * for the requested order and sorts the copy, so the caller's array is left as it was. toString
 * gives the label "By color".
 */
package com.zalrora

import com.macrofocus.common.collection.UniversalComparator

class ColorOrdering : Ordering {
    override fun <N, Row, Column> sort(model: TreeMapModel<N, Row, Column>, nodes: Array<N?>, sortOrder: Ordering.SortOrder): Array<N?> {
        return sortStatic(model, nodes, sortOrder)
    }

    override fun toString(): String {
        return "By color"
    }

    private class AscendingTreeMapNodeComparator<N, Row, Column>(private val model: TreeMapModel<N, Row, Column>, private val universal: Comparator<Any>) : Comparator<N> {
        override fun compare(a: N, b: N): Int {
            val column = model.getSettings().colorColumn
            // The color column is read on every comparison, so the sort uses whatever the settings
            // hold at that moment.
            return universal.compare(model.getAggregateValue(a, column), model.getAggregateValue(b, column))
        }
    }

    private class DescendingTreeMapNodeComparator<N, Row, Column>(private val model: TreeMapModel<N, Row, Column>, private val universal: Comparator<Any>) : Comparator<N> {
        override fun compare(a: N, b: N): Int {
            val column = model.getSettings().colorColumn
            // Descending order swaps the arguments rather than negating the result.
            return universal.compare(model.getAggregateValue(b, column), model.getAggregateValue(a, column))
        }
    }

    companion object {

        fun <N, Row, Column> sortStatic(model: TreeMapModel<N, Row, Column>, nodes: Array<N?>, sortOrder: Ordering.SortOrder): Array<N?> {
            val copy: Array<N?> = nodes.copyOf()
            val universal = UniversalComparator()
            val comparator = when (sortOrder) {
                Ordering.SortOrder.Ascending -> AscendingTreeMapNodeComparator(model, universal)
                Ordering.SortOrder.Descending -> DescendingTreeMapNodeComparator(model, universal)
            }
            // nullsLast wraps whichever comparator was chosen, so null entries end up last in both
            // orders.
            copy.sortWith(nullsLast(comparator))
            return copy
        }
    }
}

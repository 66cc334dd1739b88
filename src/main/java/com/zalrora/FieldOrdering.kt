/*
 * Sorts treemap nodes by their aggregate value in a single column chosen at construction. The
 * nodes are compared with a UniversalComparator, and the order can be reversed for descending
 * sorts. toString gives the label shown for this ordering.
 */
package com.zalrora

import com.macrofocus.common.collection.UniversalComparator

class FieldOrdering<N, Column>(private val column: Column) : Ordering {

    override fun <N, Row, Column> sort(
        model: TreeMapModel<N, Row, Column>, nodes: Array<N?>,
        sortOrder: Ordering.SortOrder
    ): Array<N?> {

        val sorted = nodes.copyOf()
        // nullsLast wraps the comparator after any reversal, so null entries end up last in both
        // ascending and descending order.
        val universal: UniversalComparator = UniversalComparator()

        // Compares nodes by their aggregate value in the ordering column
        sorted.sortWith(nullsLast(Comparator<N> { a, b ->
            universal.compare(
                model.getAggregateValue(a, column as Column),
                model.getAggregateValue(b, column as Column)
            )
        }.let { if (sortOrder == Ordering.SortOrder.Descending) it.reversed() else it }))
        return sorted
    }

    override fun toString(): String {
        return "By ${column}"
    }
}

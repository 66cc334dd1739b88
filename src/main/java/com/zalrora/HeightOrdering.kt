/*
 * Sorts treemap nodes by their aggregate value in the model's current height column, ascending or
 * descending. Each direction has its own comparator, and both delegate value comparison to a
 * UniversalComparator. The input array is copied, and null entries are sorted to the end.
 */
package com.zalrora

import com.macrofocus.common.collection.UniversalComparator

class HeightOrdering : Ordering {

    override fun <N, Row, Column> sort(
        model: TreeMapModel<N, Row, Column>,
        nodes: Array<N?>,
        sortOrder: Ordering.SortOrder
    ): Array<N?> {

        // The nodes are sorted in a copy, so the caller's array keeps its order.
        val sorted = nodes.copyOf()

        // TODO Use appropriate comparator
        val universal: Comparator<Any> = UniversalComparator()

        // TODO Use appropriate comparator
        var comparator: java.util.Comparator<N>
        // The descending comparator swaps its operands rather than reversing the result, and
        // nullsLast is applied outside it, so nulls stay last either way.
        when (sortOrder) {
            Ordering.SortOrder.Ascending -> comparator =
                AscendingTreeMapNodeComparator(
                    model,
                    universal
                )

            Ordering.SortOrder.Descending -> comparator = DescendingTreeMapNodeComparator(
                model, universal
            )

            else -> throw IllegalArgumentException()
        }
        sorted.sortWith(nullsLast(comparator))
        return sorted
    }

    override fun toString(): String {
        return "By height"
    }

    /**
     * Compares two nodes by their aggregate value in the height column. The column is read from
     * the settings on every comparison, so a change to the settings affects the next sort.
     */
    private class AscendingTreeMapNodeComparator<N, Row, Column>(
        model: TreeMapModel<N, Row, Column>,
        universal: Comparator<Any>
    ) : Comparator<N> {

        private val model: TreeMapModel<N, Row, Column>
        private val universal: Comparator<Any>

        init {
            this.model = model
            this.universal = universal
        }

        override fun compare(a: N, b: N): Int {
            // A null height column is passed on unchanged to getAggregateValue.
            val column: Column? = model.getSettings().getHeightColumn()
            return universal.compare(
                model.getAggregateValue(a, column),
                model.getAggregateValue(b, column)
            )
        }
    }

    /**
     * Mirrors the ascending comparator with b and a swapped, so larger aggregate values sort
     * first.
     */
    private class DescendingTreeMapNodeComparator<N, Row, Column>(
        model: TreeMapModel<N, Row, Column>,
        universal: Comparator<Any>
    ) :
        Comparator<N> {

        private val model: TreeMapModel<N, Row, Column>
        private val universal: Comparator<Any>

        init {
            this.model = model
            this.universal = universal
        }

        override fun compare(a: N, b: N): Int {
            val column: Column? = model.getSettings().getHeightColumn()
            return universal.compare(
                model.getAggregateValue(b, column),
                model.getAggregateValue(a, column)
            )
        }
    }
}

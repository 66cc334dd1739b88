package com.zalrora

/**
 * Ordering for node layout.
 */
interface Ordering {

    /**
     * Entries may be null; callers use the returned array in the given sort order.
     */
    fun <N, Row, Column> sort(model: TreeMapModel<N, Row, Column>, nodes: Array<N?>, sortOrder: SortOrder): Array<N?>

    /**
     * Sort order.
     */
    enum class SortOrder {
        Ascending, Descending
    }

}

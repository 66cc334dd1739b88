package com.zalrora

/**
 * Combines the values of a parent's leaves into the parent's value.
 */
interface Aggregation {

    /**
     * Returns the aggregate of the values, or null when the aggregation gives none.
     */
    fun aggregate(values: DoubleArray): Double?

    /**
     * True when each value should first be weighted by its leaf's share of the parent's size.
     */
    fun requestSizeWeightValues(): Boolean
}

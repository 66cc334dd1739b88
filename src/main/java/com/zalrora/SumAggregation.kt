/*
 * Adds the finite values of an array and names itself Sum. aggregate always returns a number,
 * never null, so [NaN, 2, 3] gives 5.
 */
package com.zalrora

/**
 * Sum aggregation function.
 */
open class SumAggregation : Aggregation {

    /**
     * Infinite and NaN values are skipped; empty input gives 0.
     */
    override fun aggregate(values: DoubleArray): Double? {
        var sum = 0.0
        for (value in values) {
            if (!value.isInfinite() && !value.isNaN()) {
                sum += value
            }
        }
        return sum
    }

    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun toString(): String {
        return "Sum"
    }
}

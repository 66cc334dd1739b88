/*
 * Returns the smallest finite value and skips NaN and infinities; if there is no finite value,
 * including an empty array, it returns Double.MAX_VALUE.
 */
package com.zalrora

/**
 * Min aggregation function.
 */
class MinAggregation : Aggregation {

    override fun aggregate(values: DoubleArray): Double {
        var minimum = Double.MAX_VALUE
        for (value in values) {
            if (!value.isInfinite() && !value.isNaN() && value < minimum) {
                minimum = value
            }
        }
        return minimum
    }

    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun toString(): String {
        return "Min"
    }

}

/*
 * Returns the largest finite value and skips NaN and infinities; if there is no finite value, it
 * returns -Double.MAX_VALUE.
 */
package com.zalrora

/**
 * Max aggregation function.
 */
class MaxAggregation : Aggregation {

    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun aggregate(values: DoubleArray): Double {
        var maximum = -Double.MAX_VALUE
        for (value in values) {
            if (!value.isInfinite() && !value.isNaN() && value > maximum) {
                maximum = value
            }
        }
        return maximum
    }

    override fun toString(): String {
        return "Max"
    }

}

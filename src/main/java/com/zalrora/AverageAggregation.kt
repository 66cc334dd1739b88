package com.zalrora

/**
 * A variant of aggregation, which applies the average value to aggregate nodes.
 */
class AverageAggregation : Aggregation {
    override fun aggregate(values: DoubleArray): Double {
        var count = 0
        var sum = 0.0
        for (value in values) {
            // Infinite and NaN values are skipped, and they also do not count toward the divisor.
            if (!value.isInfinite() && !value.isNaN()) {
                count++
                sum += value
            }
        }

        // With no finite values the count is zero, so the result is NaN.
        return sum / count
    }

    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun toString(): String {
        return "Average"
    }
}

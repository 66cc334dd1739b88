/*
 * Aggregates values into their population standard deviation, dividing by the count of finite
 * values; infinite and NaN entries are skipped.
 */
package com.zalrora

import kotlin.math.pow
import kotlin.math.sqrt

class StdDevAggregation : Aggregation
{
    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun aggregate(values: DoubleArray): Double {
        var count = 0
        var sum1 = 0.0
        for (value in values) {
            if (!java.lang.Double.isInfinite(value) && !java.lang.Double.isNaN(value)) {
                count++
                sum1 += value
            }
        }
        // Fewer than two finite values yield 0.
        return if (count < 2) 0.0 else {
            val avg = sum1 / count
            var sum2 = 0.0
            for (value in values) {
                if (!java.lang.Double.isInfinite(value) && !java.lang.Double.isNaN(value)) {
                    sum2 += (value - avg).pow(2.0)
                }
            }
            // For 2, 4 and NaN: mean 3, squared deviations sum 2, sqrt(2/2) = 1.
            sqrt(sum2 / count)
        }
    }

    override fun toString(): String {
        return "StdDev"
    }
}

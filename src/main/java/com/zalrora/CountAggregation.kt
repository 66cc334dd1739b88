/*
 * Counts the finite entries of an array and returns the count as a double; for 1.0, NaN and
 * Infinity it returns 1.0. It asks for no size weight values.
 */
package com.zalrora

class CountAggregation : Aggregation {
    override fun aggregate(values: DoubleArray): Double {
        var agg = 0
        for (v in values) {
            if (!java.lang.Double.isInfinite(v)
                    && !java.lang.Double.isNaN(v)) {
                agg++
            }
        }
        return agg.toDouble()
    }

    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun toString(): String {
        return "Count"
    }
}

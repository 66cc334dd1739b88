/*
 * Always yields null, whatever the input, and requests no size-weight values.
 */
package com.zalrora

/**
 * None aggregation function.
 */
class NoneAggregation : Aggregation {

    override fun aggregate(values: DoubleArray): Double? {
        return null
    }

    override fun requestSizeWeightValues(): Boolean {
        return false
    }

    override fun toString(): String {
        return "None"
    }

}

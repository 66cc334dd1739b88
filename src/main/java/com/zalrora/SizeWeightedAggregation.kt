/*
 * Behaves as SumAggregation except that it asks for size-weight values.
 */
package com.zalrora

class SizeWeightedAggregation : SumAggregation() {

    override fun requestSizeWeightValues(): Boolean {
        return true
    }

    override fun toString(): String {
        return "Size-Weighted"
    }

}

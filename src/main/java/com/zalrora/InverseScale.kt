/*
 * A scale that maps a value to its reciprocal, ignoring min and max.
 */
package com.zalrora

class InverseScale : Scale {

    override fun transform(value: Double, min: Double, max: Double): Double {
        // For example, 4 maps to 0.25, and 0 gives positive infinity under double division.
        return 1.0 / value
    }

    override fun toString(): String {
        return "Inverse"
    }
}

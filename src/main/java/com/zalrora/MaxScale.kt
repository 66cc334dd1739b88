/*
 * Maps a value to its distance below max, so max itself maps to 0.
 */
package com.zalrora

/**
 * Max scale.
 */
class MaxScale: Scale {

    override fun transform(value: Double, min: Double, max: Double): Double {
        return max - value
    }

    override fun toString(): String {
        return "Max - x"
    }

}

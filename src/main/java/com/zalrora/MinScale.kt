/*
 * Maps a value to its distance above min, so min itself maps to 0.
 */
package com.zalrora

/**
 * Min scale.
 */
class MinScale: Scale {

    override fun transform(value: Double, min: Double, max: Double): Double {
        return value - min
    }

    override fun toString(): String {
        return "x - Min"
    }

}

/*
 * Scale that returns every value unchanged, ignoring the given min and max.
 */
package com.zalrora

/**
 * Original scale algorithm.
 */
class OriginalScale : Scale {
    override fun transform(value: Double, min: Double, max: Double): Double {
        return value
    }

    override fun toString(): String {
        return "Original"
    }
}

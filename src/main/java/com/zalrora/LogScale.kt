/*
 * Maps each value to its natural logarithm and ignores min and max; 0 gives negative infinity.
 */
package com.zalrora

import kotlin.math.ln

class LogScale: Scale {
    override fun transform(value: Double, min: Double, max: Double): Double {
        return ln(value)
    }

    override fun toString(): String {
        return "Log"
    }

}

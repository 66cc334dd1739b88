/*
 * Maps each value to ln(1 + x) and ignores min and max, so 0 maps to 0.
 */
package com.zalrora

/**
 * Log1p scale.
 */
class Log1pScale: Scale {

    override fun transform(value: Double, min: Double, max: Double): Double {
        return kotlin.math.ln(1 + value)
    }

    override fun toString(): String {
        return "Ln(1+x)"
    }

}

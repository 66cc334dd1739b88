/*
 * Every call gets the column's bounds along with the value, and the implementation chooses the
 * curve.
 */
package com.zalrora

/**
 * Turns a size-column value into a node size, given the column's minimum and maximum.
 */
interface Scale {
    fun transform(value: Double, min: Double, max: Double): Double
}

/*
 * Base for mutable coordinate pairs. add, sub and scale all go through set and change the receiver
 * instead of returning a new tuple.
 */
package com.zalrora.tagcloud

/**
 * A pair of double coordinates that can be changed in place; equal when both coordinates are equal.
 */
abstract class Tuple2d {
    var x = 0.0
    var y = 0.0

    constructor()

    /**
     * Copies the coordinates of t, so later changes to either tuple stay separate.
     */
    constructor(t: Tuple2d) {
        set(t)
    }

    fun set(x: Double, y: Double) {
        this.x = x
        this.y = y
    }

    fun set(t: Tuple2d) {
        set(t.x, t.y)
    }

    fun add(t: Tuple2d) {
        set(x + t.x, y + t.y)
    }

    fun sub(t: Tuple2d) {
        set(x - t.x, y - t.y)
    }

    fun scale(s: Double) {
        set(x * s, y * s)
    }

    override fun equals(other: Any?): Boolean {
        return other is Tuple2d && other.x == x && other.y == y
    }

    override fun hashCode(): Int {
        return 31 * x.hashCode() + y.hashCode()
    }

    override fun toString(): String {
        return "($x, $y)"
    }
}

/*
 * Mutable 2D point built on Tuple2d with Euclidean distance; distanceSquared skips the square root
 * when only comparisons are needed.
 */
package com.zalrora.tagcloud

/**
 * A 2D point with double coordinates.
 *
 */
class Point2d : Tuple2d {
    constructor() {}
    constructor(x: Double, y: Double) {
        this.x = x
        this.y = y
    }

    constructor(location: Point2d) : super(location) {}

    fun distanceSquared(p: Point2d): Double {
        val dX = x - p.x
        val dY = y - p.y
        return dX * dX + dY * dY
    }

    fun distance(p: Point2d): Double {
        return Math.sqrt(distanceSquared(p))
    }


}

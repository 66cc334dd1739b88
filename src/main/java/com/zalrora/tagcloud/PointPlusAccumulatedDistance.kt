/*
 * Pairs a path point with the outline length up to it, storing a new Point2d built from the given
 * one.
 */
package com.zalrora.tagcloud

internal class PointPlusAccumulatedDistance(pointOnPath: Point2d, val accumulatedDistance: Double) {
    val pointOnPath: Point2d = Point2d(pointOnPath)
}

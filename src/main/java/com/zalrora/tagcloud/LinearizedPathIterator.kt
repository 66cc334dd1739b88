/*
 * Flattens a shape's outline into a polyline of move-to and line-to points with running lengths,
 * computed once in the constructor. getPointOnPath maps a fraction of the total length to a point
 * on that polyline. It finds the first stored point whose running length exceeds the target and
 * interpolates between that point and the one before it.
 */
package com.zalrora.tagcloud

import org.mkui.geom.Shape
import java.awt.geom.PathIterator

class LinearizedPathIterator(private val shape: Shape) {
    var outlineLength = 0.0
        private set
    /**
     * Running lengths strictly increase along this list, and the first entry always has length 0.
     */
    private val pointsPlusAccumlatedDistances: ArrayList<PointPlusAccumulatedDistance> = ArrayList()


    init {
        calculate()
    }

    private fun calculate() {
        pointsPlusAccumlatedDistances.clear()
        outlineLength = 0.0
        var pathIterator = shape.pathIterator
        val points = DoubleArray(6)
        val currentPointOnPath = Point2d()
        val lastPointOnPath = Point2d()
        var firstPoint = true
        while (!pathIterator.isDone) {
            val type = pathIterator.currentSegment(points)
            // only move-to and line-to segments are taken into account
            if (type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO) {
                currentPointOnPath.set(points[0], points[1])
                // A point equal to the previous one is dropped, so stored lengths strictly
                // increase and the division in getPointOnPath never divides by zero.
                if (!firstPoint && currentPointOnPath != lastPointOnPath) {
                    outlineLength += currentPointOnPath.distance(lastPointOnPath)
                    // Each entry builds its own Point2d from currentPointOnPath, which this loop
                    // reuses for every segment.
                    pointsPlusAccumlatedDistances.add(PointPlusAccumulatedDistance(currentPointOnPath, outlineLength))
                } else if (firstPoint) {
                    firstPoint = false
                    pointsPlusAccumlatedDistances.add(PointPlusAccumulatedDistance(currentPointOnPath, 0.0))
                }
                lastPointOnPath.set(currentPointOnPath)
            }
            pathIterator.next()
        }
    }

    fun getPointOnPath(pathPositionRelative: Double, pointOnPath: Point2d) {
        val pathPositionAbsolute = pathPositionRelative * outlineLength
        var previousDistance = 0.0
        var previousPointOnPath: Point2d? = null
        for (pointPlusAccumlatedDistance in pointsPlusAccumlatedDistances) {
            val currentDistance = pointPlusAccumlatedDistance.accumulatedDistance
            val currentPointOnPath = pointPlusAccumlatedDistance.pointOnPath
            // Example: with stored lengths 0, 10 and 30 and relative 0.5, the target is 15. The
            // loop passes 0 and 10, then interpolates (15-10)/(30-10) = 0.25 along the last
            // segment. A target at or beyond the last length leaves pointOnPath unchanged.
            if (previousPointOnPath == null || currentDistance <= pathPositionAbsolute) {
                previousDistance = currentDistance
                previousPointOnPath = currentPointOnPath
                continue
            }
            val fractionOnSegment = (pathPositionAbsolute - previousDistance) / (currentDistance - previousDistance)
            Interpolator.getInterpolated(previousPointOnPath, currentPointOnPath, fractionOnSegment, pointOnPath)
            return
        }
    }

}

package com.zalrora.tagcloud

internal object Interpolator {
    /**
     * Get the point which is the interpolation of p1 with p2.
     *
     * @param p1
     *            start point
     * @param p2
     *            end point
     * @param factor
     *            the factor used for the interpolation of the coordinates. If
     *            it is 0, this will result to p1, if it is 1, this will result
     *            to p2.
     * @param interpolatedPoint
     *          the interpolated point between p1 and p2.
     */
    fun getInterpolated(p1: Tuple2d, p2: Tuple2d, factor: Double, interpolatedPoint: Tuple2d) {
        // Computes p1 + (p2 - p1) * factor in place: (0,0), (10,4), 0.5 gives (5,2).
        // interpolatedPoint must not be p1.
        interpolatedPoint.set(p2)
        interpolatedPoint.sub(p1)
        interpolatedPoint.scale(factor)
        interpolatedPoint.add(p1)
    }
}

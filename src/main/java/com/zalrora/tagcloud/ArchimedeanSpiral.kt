/*
 * Computes points on an Archimedean spiral r = radius·phi, where radius is the turn spacing
 * divided by 2π, writing x and y into a caller-supplied point.
 */
package com.zalrora.tagcloud

internal class ArchimedeanSpiral(distanceBetweenSuccessiveTurnings: Double) {
    private val radius: Double = distanceBetweenSuccessiveTurnings / (2 * Math.PI)

    fun get(phi: Double, position: Point2d) {
        val r = radius * phi
        position.x = r * Math.cos(phi)
        position.y = r * Math.sin(phi)
    }

    fun getRadius(phi: Double): Double {
        return radius * phi
    }
}

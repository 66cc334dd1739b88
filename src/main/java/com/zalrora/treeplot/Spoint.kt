/*
 * Points keep fixed coordinates but mutable links. Insert splices a point into a doubly linked
 * list kept in x-then-y order, searching from the receiver. The vector helpers each return a new
 * point.
 */
package com.zalrora.treeplot

import kotlin.math.acos
import kotlin.math.sqrt

/**
 * A point of a list sorted by x, then y (linked through [prev] and [next]), that can also be linked
 * into a convex hull (through [chprev] and [chnext]). Also serves as a 2D vector.
 */
class Spoint(val x: Double, val y: Double) {
    var prev: Spoint? = null
    var next: Spoint? = null
    var chprev: Spoint? = null
    var chnext: Spoint? = null

    /**
     * Inserts p at its place in the sorted list that holds this point, searching from here. Returns
     * false, leaving the list as it is, when an equal point is already in it.
     */
    fun Insert(p: Spoint): Boolean {
        var u: Spoint = this
        // Moves forward to the last node not after p: inserting (1, 5) from the head of (0, 0),
        // (1, 0), (2, 0) stops at (1, 0).
        while (compare(p, u) > 0 && u.next != null && compare(p, u.next!!) >= 0) {
            u = u.next!!
        }
        // Moves back while p comes first; it can stop at the head with p still before it.
        while (compare(p, u) < 0 && u.prev != null) {
            u = u.prev!!
        }
        val c = compare(p, u)
        if (c == 0) {
            return false
        }
        if (c > 0) {
            // after u
            p.prev = u
            p.next = u.next
            // The old successor's back link is set before u.next is overwritten.
            u.next?.prev = p
            u.next = p
        } else {
            // before u, which is then the head of the list
            p.next = u
            // Only reached at the head, so p becomes the new head.
            p.prev = null
            u.prev = p
        }
        return true
    }

    fun add(p: Spoint): Spoint = Spoint(x + p.x, y + p.y)

    fun subtract(p: Spoint?): Spoint = Spoint(x - p!!.x, y - p.y)

    fun scale(factor: Double): Spoint = Spoint(x * factor, y * factor)

    /**
     * This vector turned a quarter counterclockwise.
     */
    fun normalLeft(): Spoint = Spoint(-y, x)

    fun distance(p: Spoint): Double {
        val dx = x - p.x
        val dy = y - p.y
        return sqrt(dx * dx + dy * dy)
    }

    override fun toString(): String {
        return "($x, $y)"
    }

    companion object {
        private fun compare(a: Spoint, b: Spoint): Int {
            val c = a.x.compareTo(b.x)
            return if (c != 0) c else a.y.compareTo(b.y)
        }

        /**
         * The angle at [vertex] between the directions to [a] and [b], in degrees (0 to 180).
         */
        fun angleBetweenPoints(a: Spoint?, vertex: Spoint?, b: Spoint?): Double {
            val u = a!!.subtract(vertex!!)
            val v = b!!.subtract(vertex)
            val cos = (u.x * v.x + u.y * v.y) / (sqrt(u.x * u.x + u.y * u.y) * sqrt(v.x * v.x + v.y * v.y))
            // Rounding can push the cosine past ±1, where acos gives NaN. With a at (1, 0), vertex
            // (0, 0) and b at (0, 1), the result is 90.
            return Math.toDegrees(acos(cos.coerceIn(-1.0, 1.0)))
        }

        /**
         * The point where the line through p1 along d1 meets the line through p2 along d2, or null
         * when they are parallel.
         */
        fun infiniteLineIntersection(p1: Spoint, d1: Spoint, p2: Spoint, d2: Spoint): Spoint? {
            val det = d1.x * d2.y - d1.y * d2.x
            if (det == 0.0) {
                return null
            }
            // Cramer's rule for t along d1: p1 (0, 0), d1 (1, 0), p2 (2, -1) and d2 (0, 1) give
            // det 1, t 2 and the point (2, 0).
            val t = ((p2.x - p1.x) * d2.y - (p2.y - p1.y) * d2.x) / det
            return p1.add(d1.scale(t))
        }
    }
}

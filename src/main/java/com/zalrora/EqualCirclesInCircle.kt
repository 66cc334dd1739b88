/*
 * Fills both lookup tables once, when the object is first used. For each circle count it tries
 * every split into centre, inner ring and outer ring, and finds each split's largest radius by
 * bisection on a fit test. It then keeps the positions of the split with the largest radius.
 * positions builds a candidate layout, fits checks it for overlap and containment, and lcm sets
 * how far the inner ring is turned.
 */
package com.zalrora

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Packings of n equal circles in the unit circle, for n = 1 to [MAX_CIRCLES]: [cci] (index n - 1) holds the
 * interleaved x, y centres and [radii] (index n - 1) the radius of the circles.
 *
 * The packings are computed as rings: an optional centre circle, an optional inner ring and an outer ring
 * touching the unit circle, the inner ring turned to lie between the circles of the outer one. For each n the
 * split with the largest radius is kept.
 */
object EqualCirclesInCircle {

    /**
     * All tables up to this count are built at startup; each split costs 60 rounds of layout and a
     * pairwise overlap check.
     */
    private const val MAX_CIRCLES = 20

    val cci: Array<DoubleArray>

    val radii: DoubleArray

    init {
        val centres = ArrayList<DoubleArray>()
        val rs = DoubleArray(MAX_CIRCLES)
        for (n in 1..MAX_CIRCLES) {
            var best: DoubleArray? = null
            for (centre in 0..1) {
                // For n = 7 this tries inner counts 0 to 6 without a centre circle, and 0 and 2 to
                // 5 with one; six around a centre is among the candidates.
                for (inner in 0..n - centre - 1) {
                    val outer = n - centre - inner
                    // A single inner circle is the centre circle.
                    if (inner == 1 && centre == 1) continue
                    val r = largestRadius(centre, inner, outer)
                    // Only a strictly larger radius replaces the kept split, so on a tie the first
                    // split found stays.
                    if (best == null || r > rs[n - 1]) {
                        rs[n - 1] = r
                        best = positions(centre, inner, outer, r)
                    }
                }
            }
            centres.add(best!!)
        }
        cci = centres.toTypedArray()
        radii = rs
    }

    /**
     * Largest radius for which the rings fit without overlap, by bisection.
     */
    private fun largestRadius(centre: Int, inner: Int, outer: Int): Double {
        var low = 0.0
        var high = 1.0
        // Sixty halvings narrow the interval below double precision, and low only ever holds a
        // radius that fitted (starting from 0), so the result never overlaps.
        repeat(60) {
            val r = (low + high) / 2
            if (fits(positions(centre, inner, outer, r), r)) low = r else high = r
        }
        return low
    }

    private fun positions(centre: Int, inner: Int, outer: Int, r: Double): DoubleArray {
        val xy = DoubleArray((centre + inner + outer) * 2)
        var i = 0
        if (centre == 1) {
            i += 2
        }
        // The inner ring is as small as its circles (and the centre circle) allow.
        var innerRadius = if (inner >= 2) r / sin(PI / inner) else 0.0
        // Around a centre circle the inner ring must lie at least 2r out to clear it.
        if (centre == 1) innerRadius = max(innerRadius, 2 * r)
        for (k in 0 until inner) {
            val a = 2 * PI * k / inner
            xy[i++] = innerRadius * cos(a)
            xy[i++] = innerRadius * sin(a)
        }
        // Turned by half the smallest angle between the two rings.
        val turn = if (inner >= 1) PI / lcm(inner, outer) else 0.0
        // A lone circle sits at the centre; in every other case the outer circles touch the unit
        // circle at distance 1 - r.
        val outerRadius = if (centre + inner == 0 && outer == 1) 0.0 else 1 - r
        for (k in 0 until outer) {
            val a = 2 * PI * k / outer + turn
            xy[i++] = outerRadius * cos(a)
            xy[i++] = outerRadius * sin(a)
        }
        return xy
    }

    private fun fits(xy: DoubleArray, r: Double): Boolean {
        val n = xy.size / 2
        for (i in 0 until n) {
            // The 1e-12 tolerances let circles that just touch the boundary or each other count as
            // fitting despite rounding.
            if (sqrt(xy[i * 2] * xy[i * 2] + xy[i * 2 + 1] * xy[i * 2 + 1]) + r > 1 + 1e-12) return false
            for (j in 0 until i) {
                val dx = xy[i * 2] - xy[j * 2]
                val dy = xy[i * 2 + 1] - xy[j * 2 + 1]
                if (dx * dx + dy * dy < 4 * r * r * (1 - 1e-12)) return false
            }
        }
        return true
    }

    /**
     * Euclid's algorithm leaves the gcd in x, and dividing a by it before multiplying by b keeps
     * the intermediate product small.
     */
    private fun lcm(a: Int, b: Int): Int {
        var x = a
        var y = b
        while (y != 0) {
            val t = x % y
            x = y
            y = t
        }
        return a / x * b
    }
}

/*
 * Lays out tree map nodes as circles nested inside circles. depthFirstLayout turns each child's
 * size into a radius, packs the circles largest first around the origin, centers them on their
 * enclosing circle and stores them as ellipse shapes. breadthFirstLayout then scales those
 * relative circles into the parent's real bounds with one affine transform. The companion object
 * holds the greedy packing and the enclosing-circle search. Circle objects are mutable and are
 * shared between lists, so writing coordinates through one list changes what the other list sees.
 */
package com.zalrora

import com.macrofocus.common.math.doubleToLongBits
import com.macrofocus.common.math.isNaN
import com.macrofocus.common.properties.MutableProperties
import org.mkui.geom.AffineTransform
import org.mkui.geom.Ellipse2D
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class CirclePackingAlgorithm : Algorithm {
    /**
     * Read by breadthFirstLayout: 0 centers the square drawing area horizontally, 2 pushes it to
     * the right edge, and any other value leaves it at the left. The default of 0 centers it.
     */
    protected var verticalAlignment: Int = 0
    /**
     * Read by breadthFirstLayout: 0 centers the square area vertically, 3 pushes it to the bottom
     * edge, and any other value leaves it at the top.
     */
    protected var horizontalAlignment: Int = 0
    override val isRenderingLeafLabelsSupported = true

    override val isRenderingParentLabelSupported = true

    override val properties: MutableProperties<String>? = null

    /**
     * The walk order comes from the model's depth-first iterator, started at root.
     */
    override fun <N, Row, Column> iterator(model: TreeMapModel<N, Row, Column>, root: N): Iterable<N> {
        return model.depthFirstIterator(root)
    }

    /**
     * No setup is needed, because all work happens in the per-parent layout calls.
     */
    override fun <N, Row, Column> startLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>, root: N, worker: TreeMapWorker?) {
    }

    /**
     * Gives every child a circle in coordinates relative to the origin and returns false. The
     * parent's own shape is set here only when shape is null.
     */
    override fun <N, Row, Column> depthFirstLayout(shape: Shape?, parent: N,
                                      children: Array<N>,
                                      sumSizes: Double,
                                      horizontalVanishingPoint: Int,
                                      verticalVanishingPoint: Int,
                                      accessor: TreeMapAccessor<in N>,
                                      worker: TreeMapWorker?): Boolean {
        // Holds one Circle per child in children order, so circles[i] matches children[i] when the
        // shapes are written below.
        val circles: ArrayList<Circle> = ArrayList<Circle>()
        for (child in children) {
            val c: Circle = Circle()
            if (accessor.hasNoChildren(child)) {
                // The radius gives the circle an area equal to the size: a size of 12.566 yields a
                // radius of about 2.0. A negative size makes sqrt return NaN, and such children
                // end up with a null shape below.
                c.radius = Math.max(0.0, sqrt(accessor.getSize(child) / Math.PI))
            } else {
                val s = accessor.getShape(child)
                if (s != null) {
                    // A child that already carries an Ellipse2D keeps that circle's radius (width
                    // / 2) instead of getting a radius from its size.
                    if (s is Ellipse2D) {
                        val e = s
                        c.radius = e.width / 2
                    } else {
                        c.radius = Math.max(0.0, sqrt(accessor.getSize(child) / Math.PI))
                    }
                } else {
                    c.radius = Math.max(0.0, sqrt(accessor.getSize(child) / Math.PI))
                }
            }
            circles.add(c)
        }

        // The copy holds the same Circle references, and compareTo orders them by descending
        // radius. Coordinates written into sorted therefore also reach circles, which stays in
        // children order.
        val sorted: ArrayList<Circle> = ArrayList<Circle>(circles)
        sorted.sort()

        // The packer returns one circle per input, in input order, but some of those circles are
        // new objects. That is why their positions are copied back onto the sorted entries.
        val placed_circles = pack_A1_0(sorted)
        for (i in placed_circles.indices) {
            val circle = placed_circles[i]
            val t = sorted[i]
            t.cx = circle.cx
            t.cy = circle.cy
            t.radius = circle.radius
        }
        // center bounding box around origin
        var bc: Circle = boundingCircle(circles)
        for (c in circles) {
            c.cx = c.cx - bc.cx
            c.cy = c.cy - bc.cy
        }
        // compute final bounding box
        bc = boundingCircle(circles)

        // The parent gets the bounding ellipse only when no shape was passed in. A NaN bounding
        // radius clears the parent's shape instead.
        if (shape == null) {
            if (!isNaN(bc.radius)) {
                val b = bc.getBounds2D()
                accessor.setShape(parent, Ellipse2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()))
            } else {
                accessor.setShape(parent, null)
            }
        }
        for (i in children.indices) {
            val circle = circles[i]
            val child = children[i]
            // A child with a zero or NaN radius gets a null shape, so it is not drawn.
            if (!isNaN(circle.radius)
                    && circle.radius > 0.0) {
                val b = circle.getBounds2D()
                accessor.setShape(child, Ellipse2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()))
            } else {
                accessor.setShape(child, null)
            }
        }
        return false
    }

    /**
     * Rescales the children's circles, which depthFirstLayout left relative to the origin, so
     * their enclosing square fills the largest square that fits in the parent's bounds.
     */
    override fun <N, Row, Column> breadthFirstLayout(shape: Shape, parent: N, children: Array<N>, sumSizes: Double, horizontalVanishingPoint: Int, verticalVanishingPoint: Int, accessor: TreeMapAccessor<in N>, worker: TreeMapWorker?): Boolean {
        val b: Rectangle2D = shape.bounds2D

        // The box comes from a bounding circle, so its width equals its height, and xScale equals
        // yScale: circles stay round.
        val cb = computeBoundingBox(children, accessor)
        if (cb != null) {
            val w = b.width
            val h = b.height

            // Worked example: bounds of 200x100 give space 100. With a box 50 wide the scale is 2,
            // and horizontal centering adds (200 - 100) / 2 = 50 to tx.
            val space = Math.min(w, h)
            val xScale = space / cb.width
            val yScale = space / cb.height

            for (node in children) {
                // The translation maps the box's minimum corner onto the bounds' corner. It does
                // not depend on node, so it is the same for every child.
                var tx = -cb.minX * xScale + b.x
                var ty = -cb.minY * yScale + b.y

                // 0 centers, 2 moves to the right edge
                when (horizontalAlignment) {
                    0 -> tx += (b.width - space) / 2
                    2 -> tx += b.width - space
                    else -> {
                    }
                }
                // 0 centers, 3 moves to the bottom edge
                when (verticalAlignment) {
                    0 -> ty += (b.height - space) / 2
                    3 -> ty += b.height - space
                    else -> {
                    }
                }

                val at = AffineTransform(xScale, 0.0, 0.0, yScale, tx, ty)
                val s = accessor.getShape(node)
                if (s != null) {
                    val b: Rectangle2D = s.bounds2D
                    // The child's bounding rectangle is transformed rather than the ellipse
                    // itself, and the result is turned back into an ellipse.
                    val bounds2D = at.createTransformedShape(Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()))!!.bounds2D
                    accessor.setShape(node, Ellipse2D.Double(bounds2D.getX(), bounds2D.getY(), bounds2D.getWidth(), bounds2D.getHeight()))
                } else {
                    accessor.setShape(node, null)
                }
            }
        } else {
            // With no ellipse child there is nothing to scale against, so every child's shape is
            // cleared.
            for (node in children) {
                accessor.setShape(node, null)
            }
        }

        return false
    }

    /**
     * Returns the square around the children's enclosing circle, or null when no child has an
     * Ellipse2D shape. Children with other shapes or no shape are left out of the measurement.
     */
    private fun <N> computeBoundingBox(children: Array<N>, accessor: TreeMapAccessor<in N>): Rectangle2D? {
        val circles: ArrayList<Circle> = ArrayList<Circle>()
        for (i in children.indices) {
            val child = children[i]
            val shape: Shape? = accessor.getShape(child)
            if (shape != null && shape is Ellipse2D) {
                val ellipse2D = shape
                val circle = Circle(ellipse2D.getCenterX(), ellipse2D.getCenterY(), ellipse2D.getWidth() / 2)
                circles.add(circle)
            }
        }
        var result: Rectangle2D? = null
        if (circles.size > 0) {
            val b: Rectangle2D = boundingCircle(circles).getBounds2D()
            result = Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()).bounds2D
        }
        return result
    }

    /**
     * No clean-up is needed after the walk.
     */
    override fun <N, Row, Column> finishLayout(bounds: Rectangle2D?, model: TreeMapModel<N, Row, Column>?, root: N) {
    }

    /**
     * Only rectangular or elliptical parent shapes are accepted.
     */
    override fun isCompatible(shape: Shape?): Boolean {
        return shape is Rectangle2D || shape is Ellipse2D
    }

    override val isColorParent = false

    override val isChildContained: Boolean
        get() = true

    override val isSpaceFilling: Boolean
        get() = false

    override fun toString(): String {
        return "CirclePackging"
    }

    /**
     * A mutable circle. Equality compares center and radius by value, and ordering sorts by
     * radius, largest first.
     */
    class Circle(var cx: Double, var cy: Double, var radius: Double) : Comparable<Circle> {

        constructor() : this(0.0, 0.0, 0.0) {
        }

        /**
         * Returns whether or not this circle intersects the specified circle.
         *
         * @param that the specified circle
         * @param error the maximal error allowed
         * @return true if the circles intersect
         */
        fun intersects(that: Circle, error: Double = 0.0): Boolean {
            // error is subtracted from the squared sum of the radii, not from a distance. Example:
            // centers 3 apart with radii 2 and 2 give 9 < 16 - error, so the circles intersect
            // when error is 0.
            val dist = (cx - that.cx) * (cx - that.cx) + (cy - that.cy) * (cy - that.cy)
            return dist < (radius + that.radius) * (radius + that.radius) - error
        }

        /**
         * Returns the distance between centers minus that circle's radius, which is the radius
         * this circle would need to reach that circle's edge. Centers 5 apart with that.radius 2
         * give 3.
         */
        fun getIntersectionRadius(that: Circle): Double {
            val dist = (cx - that.cx) * (cx - that.cx) + (cy - that.cy) * (cy - that.cy)
            return sqrt(dist) - that.radius
        }

        fun contains(that: Circle): Boolean {
            return contains(that, 0.0)
        }

        /**
         * Holds when that circle lies inside this one, with error as slack. Radius 5 contains a
         * radius-2 circle whose center is 3 away, since 5 >= 3 + 2.
         */
        fun contains(that: Circle, error: Double): Boolean {
            val dist = sqrt((cx - that.cx) * (cx - that.cx) + (cy - that.cy) * (cy - that.cy))
            return radius >= dist + that.radius - error
        }

        /**
         * A point on the border counts as contained.
         */
        fun contains(px: Double, py: Double): Boolean {
            val dist = sqrt((cx - px) * (cx - px) + (cy - py) * (cy - py))
            return radius >= dist
        }

        /**
         * The square that encloses the circle: a circle at (1,1) with radius 2 gives x -1, y -1,
         * and size 4x4.
         */
        fun getBounds2D(): Rectangle2D {
            return Rectangle2D.Double(cx - radius, cy - radius, radius * 2.0, radius * 2)
        }

        /**
         * The order is reversed so sort() yields descending radii: a radius-3 circle sorts before
         * a radius-1 circle, because comparing the smaller to the larger returns 1.
         */
        override fun compareTo(c2: Circle): Int {
            val cmp = (radius - c2.radius)
            return if (cmp < 0) 1 else if (cmp > 0) -1 else 0
        }

        /**
         * Only an exact match of cx, cy and radius counts as equal. The packing code relies on
         * this equality when it removes or skips circles.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || this::class != other::class) return false

            val circle = other as Circle?

            if (cx != circle!!.cx) return false
            if (cy != circle.cy) return false
            if (radius != circle.radius) return false

            return true
        }

        override fun hashCode(): Int {
            var result: Int
            var temp: Long
            temp = java.lang.Double.doubleToLongBits(cx)
            // Each double's bits are folded to an int by XORing its high and low halves, then
            // combined with a factor of 31.
            result = (temp xor (temp ushr 32)).toInt()
            temp = java.lang.Double.doubleToLongBits(cy)
            result = 31 * result + (temp xor (temp ushr 32)).toInt()
            temp = java.lang.Double.doubleToLongBits(radius)
            result = 31 * result + (temp xor (temp ushr 32)).toInt()
            return result
        }

        override fun toString(): String {
            return this::class.toString() + "[x:" + cx + ",y:" + cy + ",r:" + radius + ']'
        }
    }

    /**
     * Holds two circles and a radius, which defaults to Double.MAX_VALUE.
     */
    private class Pair(val ca: Circle, val cb: Circle, var innerSoddyRadius: Double = Double.MAX_VALUE)

    /**
     * An immutable complex number that outerSoddyCircle uses for complex center arithmetic.
     */
    private class Complex(val x: Double, val y: Double) {
        fun real(): Double {
            return x
        }

        fun img(): Double {
            return y
        }

        fun add(that: Complex): Complex {
            return Complex(this.x + that.x, this.y + that.y)
        }

        fun sub(that: Complex): Complex {
            return Complex(this.x - that.x, this.y - that.y)
        }

        fun mul(that: Complex): Complex {
            return Complex(this.x * that.x - this.y * that.y,
                    this.x * that.y + this.y * that.x)
        }

        /**
         * Multiplies by the conjugate and divides by the squared modulus. Dividing by 0+0i gives
         * NaN or infinite parts.
         */
        fun div(that: Complex): Complex {
            return Complex((this.x * that.x + this.y * that.y) / (that.x * that.x + that.y * that.y),
                    (this.y * that.x - this.x * that.y) / (that.x * that.x + that.y * that.y))
        }

        fun arg(): Double {
            return atan2(y, x)
        }

        fun mod(): Double {
            return sqrt(x * x + y * y)
        }

        /**
         * Principal square root: the modulus is square-rooted and the angle halved. -4 has modulus
         * 4 and angle pi, which gives about (0, 2).
         */
        fun sqrt(): Complex {
            val r = sqrt(mod())
            val theta = arg() / 2
            return Complex(r * cos(theta), r * sin(theta))
        }

        override fun equals(other: Any?): Boolean {
            if (other !is Complex) {
                return false
            }
            val that = other

            return that.x == this.x && that.y == this.y
        }

        override fun hashCode(): Int {
            var bits = doubleToLongBits(x)
            bits = bits xor (doubleToLongBits(y) * 31)
            return bits.toInt() xor (bits shr 32).toInt()
        }

        /**
         * A negative y already prints its own minus sign, so the plus sign is added only when y >=
         * 0.
         */
        override fun toString(): String {
            return if (y >= 0.0) {
                "($x+${y}i)"
            } else {
                "($x${y}i)"
            }
        }

        fun isNaN(): Boolean {
            return x.isNaN() || y.isNaN()
        }
    }

    companion object {
        private const val NEW = true

        /**
         * Greedy front packing over circles sorted largest first. The first two circles touch at
         * the origin. Each later circle tries every position where it touches two placed circles
         * and takes the one that clashes with none and lies closest to all other placed circles. A
         * circle with no valid spot is appended at the coordinates it already has.
         */
        fun pack_A1_0(circles: ArrayList<Circle>): ArrayList<Circle> {
            when (circles.size) {
                0 -> return circles
                1 -> {
                    val lead = circles[0]
                    lead.cx = 0.0
                    lead.cy = 0.0
                    return circles
                }
                else -> {
                    var lead_candidate: Circle?
                    val placed_circles = ArrayList<Circle>()
                    // Used both as the small gap added when computing touching positions and as
                    // the tolerance for overlap.
                    val _eps = 2.220446049250313E-16
                    for (value in circles) {
                        println("Processing $value")
                        val radius = value.radius
                        val n_circles = placed_circles.size
                        when {
                            n_circles <= 1 -> {
                                // The first circle is centered at (r, 0) and the second at (-r,
                                // 0), so both touch the origin from opposite sides.
                                val x = (if (n_circles == 0) radius else -radius)
                                val circle = value
                                circle.cx = x
                                circle.cy = 0.0
                                circle.radius = radius
                                placed_circles.add(circle)
                                println("Initial $circle")
                                continue
                            }
                            else -> {

                            var lead_hole_degree: Double? = null
                            lead_candidate = null

                            // Each pair of placed circles gives up to two candidate centers for
                            // the new circle.
                            for (combo in CombinationGenerator.generateCombinations(placed_circles, 2)) {
                                val pc1 = combo[0]
                                val pc2 = combo[1]

                                val circles: Array<Circle?> = get_placement_candidates(radius, pc1, pc2, _eps)
                                for (candidate in circles) {
                                    if (candidate != null) {
                                        // The two circles the candidate touches are removed by
                                        // equality, so only the rest are checked for overlap.
                                        val other_placed_circles: ArrayList<Circle> = ArrayList<Circle>(placed_circles)
                                        other_placed_circles.remove(pc1)
                                        other_placed_circles.remove(pc2)
                                        var has_overlap = false
                                        for (pc in other_placed_circles) {
                                            val dist = distance(pc, candidate)
                                            // A negative gap means the circles overlap. Gaps
                                            // between -eps and 0 are still accepted.
                                            if (dist < -_eps) {
                                                has_overlap = true
                                                break
                                            }
                                        }
                                        if (has_overlap) {
                                            continue
                                        } else {
                                            // A higher hole degree means the candidate is nearer
                                            // to the other placed circles. Ties keep the first
                                            // candidate found.
                                            val hole_degree = get_hole_degree(candidate, placed_circles, pc1, pc2)
                                            if (lead_hole_degree == null || hole_degree > lead_hole_degree) { // keep the highest hole degree
                                                lead_hole_degree = hole_degree
                                                lead_candidate = candidate
                                            }
                                        }
                                    }
                                }
                            }

                            // With no valid candidate, the input circle itself is placed
                            // unchanged. The placement log lists the whole input.
                            if (lead_candidate == null) {
                                println("cannot place circle for value $value")
                                for (circle in circles) {
                                    println("Circle: $circle")
                                }
                                lead_candidate = value
                            }
                        }
                        }
                        println("Placing $lead_candidate")
                        // Exactly one circle is appended per input, which keeps the output in
                        // input order.
                        placed_circles.add(lead_candidate!!)
                    }
                    return placed_circles
                }
            }
        }

        /**
         * Get the distance between two circles
         *
         * @param circle1 the distance between this circle and the other
         * @param circle2 the distance between this circle and the other
         */
        private fun distance(circle1: Circle, circle2: Circle): Double {
            // Returns the gap between the two circle edges. Centers 5 apart with radii 2 and 2
            // give 1, and a negative value means overlap.
            val x1 = circle1.cx
            val y1 = circle1.cy
            val r1 = circle1.radius
            val x2 = circle2.cx
            val y2 = circle2.cy
            val r2 = circle2.radius
            val dx = x2 - x1
            val dy = y2 - y1
            return sqrt(dx * dx + dy * dy) - r1 - r2
        }

        /**
         * Degree of enclosure of a candidate: the closer it lies to the placed circles, the higher.
         *
         * @param candidate      perspective circle
         * @param placed_circles circles already placed
         * @param pc1            circle the candidate touches, left out
         * @param pc2            circle the candidate touches, left out
         */
        private fun get_hole_degree(candidate: Circle, placed_circles: ArrayList<Circle>, pc1: Circle?, pc2: Circle?): Double {
            // The center distances to every placed circle except pc1 and pc2 are summed, and the
            // result is the negated square root of that sum. Distances 3 and 4 give -sqrt(7),
            // about -2.65.
            var lsq = 0.0
            for (pc in placed_circles) {
                if (pc1 != null && pc1 == pc) {
                    continue
                }
                if (pc2 != null && pc2 == pc) {
                    continue
                }
                lsq += sqrt(((candidate.cy - pc.cy).pow(2.0) + (candidate.cx - pc.cx).pow(2.0)))
            }

            return -sqrt(lsq)
        }

        private fun get_placement_candidates(radius: Double, c1: Circle, c2: Circle, margin: Double): Array<Circle?> {
            // Growing each placed circle by the new radius plus margin makes their crossing points
            // exactly the centers where the new circle touches both. Unit circles at (1,0) and
            // (-1,0) with a new radius of 1 give candidates near (0, 1.732) and (0, -1.732).
            val ic1 = Circle(c1.cx, c1.cy, c1.radius + (radius + margin))
            val ic2 = Circle(c2.cx, c2.cy, c2.radius + (radius + margin))
            val i = get_intersection(ic1, ic2)
            val i1 = i[0]
            val i2 = i[1]
            if (i1 == null) {
                return arrayOf(null, null)
            }
            val i1_x = i1.x
            val i1_y = i1.y
            val candidate1 = Circle(i1_x, i1_y, radius)
            if (i2 == null) {
                return arrayOf(candidate1, null)
            }
            val i2_x = i2.x
            val i2_y = i2.y
            val candidate2 = Circle(i2_x, i2_y, radius)
            return arrayOf(candidate1, candidate2)
        }

        /**
         * Get the intersection of two circles
         *
         * @param circle1 this circle
         * @param circle2 the circles to be intersected
         * @return the intersection points, zero, one, or two as array members, missing points are null
         */
        private fun get_intersection(circle1: Circle, circle2: Circle): Array<Point2D?> {
            // Standard two-circle intersection. a is the distance from circle1's center to the
            // chord's midpoint (xm, ym), and h is half the chord length.
            val x1 = circle1.cx
            val y1 = circle1.cy
            val r1 = circle1.radius

            val x2 = circle2.cx
            val y2 = circle2.cy
            val r2 = circle2.radius

            val dx = x2 - x1
            val dy = y2 - y1
            val d = sqrt(dx * dx + dy * dy)

            // Circles farther apart than the sum of their radii never meet.
            if (d > (r1 + r2)) {
                println("no solution, the circles are separate: $circle1, $circle2")
                return arrayOf(null, null)
            }

            // One circle lies strictly inside the other, so the borders never meet.
            if (d < abs(r1 - r2)) {
                println("no solution, circles contained within each other: $circle1, $circle2")
                return arrayOf(null, null)
            }

            // Identical circles share every point, so no finite answer exists.
            if ((d == 0.0) && (r1 == r2)) {
                println("no solution, circles are coincident: $circle1, $circle2")
                return arrayOf(null, null)
            }

            val a = (r1*r1 - r2*r2 + d*d) / (2*d)
            val h = sqrt(r1*r1 - a*a)
            val xm = x1 + a*dx/d
            val ym = y1 + a*dy/d
            val xs1 = xm + h*dy/d
            val xs2 = xm - h*dy/d
            val ys1 = ym - h*dx/d
            val ys2 = ym + h*dx/d
            val ds: Array<Point2D?>

            // When the circles just touch, h is 0, both points coincide, and only one point is
            // returned.
            if ((xs1 == xs2) && (ys1 == ys2)) {
                ds = arrayOf(Point2D.Double(xs1, ys1), null)
            } else {
                ds = arrayOf(Point2D.Double(xs1, ys1), Point2D.Double(xs2, ys2))
            }

            return ds
        }

        /**
         * Radius of the small circle that fits between three mutually touching circles. Three unit
         * radii give 1 / (3 + sqrt(12)), about 0.155.
         */
        private fun innerSoddyRadius(ra: Double, rb: Double, rc: Double): Double {
            return (ra * rb * rc) / (ra * rc + ra * rb + rb * rc + sqrt(4*ra*rb*rc*(ra + rb + rc)))
        }

        /**
         * Uses the complex form of Descartes' circle theorem to find the circle that touches three
         * circles from outside. The result is exact only when the three circles touch one another.
         */
        private fun outerSoddyCircle(a: Circle, b: Circle, c: Circle): Circle {
            val ra = a.radius
            val rb = b.radius
            val rc = c.radius

            val ka = 1 / ra
            val kb = 1 / rb
            val kc = 1 / rc
            // The curvature is taken as an absolute value. When the true curvature is negative,
            // dividing by its absolute value flips the center's sign, which the negation below
            // undoes.
            val kd = abs(ka + kb + kc - 2*sqrt(ka * kb + kb * kc + kc * ka))
            val q1 = Complex(ka, 0.0).mul(Complex(a.cx, a.cy))
            val q2 = Complex(kb, 0.0).mul(Complex(b.cx, b.cy))
            val q3 = Complex(kc, 0.0).mul(Complex(c.cx, c.cy))
            val q4 =
                    q1.add(q2).add(q3).sub(Complex(2.0, 0.0).mul((q1.mul(q2).add(q2.mul(q3)).add(q3.mul(q1))).sqrt()))

            val z = q4.div(Complex(kd, 0.0))
            // A NaN center or radius falls back to a zero circle at the origin, which
            // boundingCircle then grows to cover every child.
            if (z.isNaN() || isNaN(1 / kd)) {
                return Circle()
            }
            return Circle(-z.real(), -z.img(), 1 / kd)
        }

        /**
         * Builds two enclosing circles and returns the smaller one. The first is the Soddy circle
         * of the first three circles, which needs at least three circles. The second is centered
         * on the bounding box. Each is grown until it covers every circle.
         */
        private fun boundingCircle(circles: ArrayList<Circle>): Circle {
            var soddy_circle: Circle? = null

            if (circles.size >= 3) {
                val a = circles[0]
                val b = circles[1]
                val c = circles[2]
                soddy_circle = outerSoddyCircle(a, b, c)
                for (child in circles) {
                    // The radius grows to the far edge of each circle: center distance plus the
                    // circle's radius.
                    soddy_circle.radius = max(soddy_circle.radius,
                            sqrt((soddy_circle.cx - child.cx).pow(2.0) + (soddy_circle.cy - child.cy).pow(2.0)) + child.radius)
                }
            }

            val bbox: Rectangle2D.Double = boundingBox(circles)
            val centerX: Double = bbox.getCenterX()
            val centerY: Double = bbox.getCenterY()
            val maxXRadius: Double = bbox.getWidth()
            val maxYRadius: Double = bbox.getHeight()
            // Starts at half the larger box side. A 4x2 box gives a start radius of 2, which the
            // loop below grows as needed.
            val bc = Circle(centerX, centerY, Math.max(maxXRadius, maxYRadius)/2)

            for (child in circles) {
                bc.radius = max(bc.radius, sqrt((bc.cx - child.cx).pow(2.0) + (bc.cy - child.cy).pow(2.0)) + child.radius)
            }

            // On equal radii, or when either radius is NaN, the Soddy circle is chosen.
            return if (soddy_circle != null && !(bc.radius < soddy_circle.radius)) soddy_circle else bc
        }

        /**
         * Find the bounding box of a list of circles
         *
         * @return tight bounding box
         */
        private fun boundingBox(circles: ArrayList<Circle>): Rectangle2D.Double {
            // Returns the smallest axis-aligned rectangle that covers the edges of all the
            // circles.
            var minx = Double.MAX_VALUE
            var maxx = Double.MIN_VALUE
            var miny = Double.MAX_VALUE
            var maxy = Double.MIN_VALUE

            for (circle in circles) {
                minx = min(minx, (circle.cx - circle.radius))
                maxx = max(maxx, (circle.cx + circle.radius))
                miny = min(miny, (circle.cy - circle.radius))
                maxy = max(maxy, (circle.cy + circle.radius))
            }

            return Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny)
        }
    }
}
